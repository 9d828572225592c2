/*
 * Runs one JSON request against the server's /api/ calls. The constructor fixes the URL, encoded
 * query and session token; send registers the task in NetworkHelper.pending and answers from the
 * static cache or fetches on a new thread, and run posts finish, which unregisters the task, hides
 * the progress view and, unless cancelled, delivers the JSON or the error.
 */
package lib.core.market.api;

import android.content.Context;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.widget.Toast;

import common.settings.AppSettings;

import java.net.*;
import java.util.*;

import lib.core.market.account.LoginHelper;
import lib.core.network.NetworkHelper;
import lib.core.network.NetworkHelper.*;

import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiTask {
    /** The server call of each request id; 14 toggles a bookmark. Method 1 is a POST. */
    static final String[] CALLS = {"", "login", "category", "review", "purchase", "", "product"};
    /**
     * Replies keyed by method, URL, query and token, so entries of different users stay apart.
     */
    static final Map<String, JSONObject> cache = new HashMap<>();
    static final Handler main = new Handler(Looper.getMainLooper());
    public final Context context;
    public String tag;
    /**
     * Set by NetworkHelper.cancelAll; a cancelled task still runs, but finish drops its result.
     */
    public boolean cancelled;
    final int id, method;
    final ResponseListener listener;
    final View progressView;
    final boolean cacheResponse;
    final String url, query, token;
    JSONObject json;
    ResponseInfo error;

    public ApiTask(Context context, HashMap<String, String> params, int id, ResponseListener listener, View progressView) {
        this(context, params, id, 0, listener, progressView, true);
    }

    public ApiTask(Context context, HashMap<String, String> params, int id, int method, ResponseListener listener,
                   View progressView, boolean cacheResponse) {
        this.context = context;
        this.id = id;
        this.method = method;
        this.listener = listener;
        this.progressView = progressView;
        this.cacheResponse = cacheResponse;
        Uri.Builder query = new Uri.Builder();
        params.forEach(query::appendQueryParameter);
        // Example: id 3 and comment "a b" encode to id=3&comment=a%20b, in the map's iteration
        // order.
        this.query = query.build().getEncodedQuery();
        url = AppSettings.serverUrl + "/api/" + (id == 14 ? "bookmark" : CALLS[id]);
        token = LoginHelper.token(context);
    }

    public void send(String tag, boolean useCache, int timeoutSeconds) {
        this.tag = tag;
        NetworkHelper.pending.add(this);
        if (progressView != null)
            progressView.setVisibility(View.VISIBLE);
        // A cache hit is still delivered through a posted finish, so the listener is called only
        // after send returns.
        json = useCache ? cache.get(key()) : null;
        if (json != null)
            main.post(this::finish);
        else
            new Thread(() -> run(timeoutSeconds * 1000)).start();
    }

    String key() {
        // A null token becomes the text null, so signed-out requests get entries of their own.
        return method + url + "?" + query + token;
    }

    void run(int timeout) {
        try {
            // GET requests carry the query in the URL; POST sends it as the body below.
            HttpURLConnection connection = (HttpURLConnection) new URL(method == 1 ? url : url + "?" + query).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (token != null)
                connection.setRequestProperty("Authorization", token);
            if (method == 1) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(query.getBytes(UTF_8));
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and up read the error stream, whose JSON message becomes the error;
            // a body that is not JSON throws and is reported by the catch.
            json = new JSONObject(new String((status < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream()).readAllBytes(), UTF_8));
            error = status < HttpURLConnection.HTTP_BAD_REQUEST ? null : new ResponseInfo(json.optString("message"));
        } catch (Exception e) {
            // Any failure, including timeouts from the millisecond limits above, becomes an error
            // carrying the exception text.
            error = new ResponseInfo(e.toString());
        }
        main.post(this::finish);
    }

    void finish() {
        NetworkHelper.pending.remove(this);
        if (progressView != null)
            progressView.setVisibility(View.GONE);
        if (cancelled)
            return;
        if (error == null) {
            // A successful POST empties the whole cache, so later requests fetch fresh data, such
            // as a product's rating after a review.
            if (method == 1)
                cache.clear();
            if (cacheResponse)
                cache.put(key(), json);
            listener.onProductResponse(id, json);
        } else if (!listener.onRequestError(id, error) && !listener.showRetryOnError(id)) {
            Toast.makeText(context, error.message, Toast.LENGTH_LONG).show();
        }
    }
}
