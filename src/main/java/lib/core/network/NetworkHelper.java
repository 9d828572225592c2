package lib.core.network;

import android.content.Context;

import java.util.*;

import lib.core.market.api.ApiTask;

import org.json.JSONObject;

public class NetworkHelper {
    public static final List<ApiTask> pending = new ArrayList<>();

    public static void cancelAll(Context context, String tag) {
        pending.removeIf(task -> task.cancelled = task.context == context && task.tag.equals(tag));
    }

    public static class ResponseInfo {
        public final int status;
        public final String message;

        public ResponseInfo(int status, String message) {
            this.status = status;
            this.message = message;
        }
    }

    /** An error that neither handler takes is shown to the user. */
    public interface ResponseListener {
        void onProductResponse(int id, JSONObject json);

        default boolean onRequestError(int id, ResponseInfo info) {
            return false;
        }

        default boolean showRetryOnError(int id) {
            return false;
        }
    }
}
