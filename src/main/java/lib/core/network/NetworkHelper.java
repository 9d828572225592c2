/*
 * Holds the in-flight ApiTasks and the callback types they report to; cancelAll marks and removes
 * the tasks matching a context and tag.
 */
package lib.core.network;

import android.content.Context;

import java.util.*;

import lib.core.market.api.ApiTask;

import org.json.JSONObject;

public class NetworkHelper {
    public static final List<ApiTask> pending = new ArrayList<>();

    public static void cancelAll(Context context, String tag) {
        // The assignment stores each task's match result in its cancelled flag, so a matched task
        // that finishes later drops its reply.
        pending.removeIf(task -> task.cancelled = task.context == context && task.tag.equals(tag));
    }

    public static class ResponseInfo {
        public final String message;

        public ResponseInfo(String message) {
            this.message = message;
        }
    }

    public interface ResponseListener {
        void onProductResponse(int id, JSONObject json);

        /**
         * Returning true marks the error handled and suppresses the toast.
         */
        default boolean onRequestError(int id, ResponseInfo info) {
            return false;
        }

        default boolean showRetryOnError(int id) {
            return false;
        }
    }
}
