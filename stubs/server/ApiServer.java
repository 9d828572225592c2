/*
 * Serves products.json from a local HTTP server on a port the system picks: paths under /api/ get
 * JSON answers, and any other path gets the bundled image. Bookmarks, purchases, visit counts and
 * ratings live only in memory, the Authorization header is taken as the user, and login returns
 * the username as its token. Any failure becomes a 400 response with a JSON message, and "{host}"
 * in an answer is replaced with the server's own URL.
 */
package server;

import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.*;
import java.util.*;

import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/** Stand-in for the app's API server over products.json; its billing answers unpaid, and only a test's grant() buys. */
public class ApiServer {
    public final String url;
    final HttpServer http;
    final JSONObject data;
    final Set<String> bookmarks = new HashSet<>(), purchases = new HashSet<>();

    public ApiServer() throws Exception {
        data = new JSONObject(new String(getClass().getResourceAsStream("products.json").readAllBytes(), UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void grant(String user, int productId) {
        purchases.add(user + "/" + productId);
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] bytes;
        try {
            bytes = path.startsWith("/api/") ? answer(path, exchange).toString().replace("{host}", url).getBytes(UTF_8)
                    : getClass().getResourceAsStream("image.png").readAllBytes();
        } catch (Exception e) {
            status = HttpURLConnection.HTTP_BAD_REQUEST;
            bytes = ("{\"message\": " + JSONObject.quote(e.getMessage()) + "}").getBytes(UTF_8);
        }
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    JSONObject answer(String path, HttpExchange exchange) throws Exception {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestMethod().equals("POST")
                ? new String(exchange.getRequestBody().readAllBytes(), UTF_8) : exchange.getRequestURI().getRawQuery();
        for (String pair : query.split("&"))
            params.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), UTF_8));
        String user = exchange.getRequestHeaders().getFirst("Authorization"), id = params.get("id"), key = user + "/" + id;
        JSONObject product = data.getJSONObject("products").optJSONObject(id), account, found = new JSONObject();
        if (path.equals("/api/login")) {
            account = data.getJSONObject("accounts").optJSONObject(params.get("username"));
            if (account == null || !account.getString("password").equals(params.get("password")))
                throw new SecurityException("Wrong user name or password");
            return found.put("token", params.get("username")).put("canViewVisits", account.getBoolean("canViewVisits"));
        } else if (path.equals("/api/category")) {
            return found.put("products", data.getJSONObject("categories").getJSONArray(id));
        } else if (product == null) {
            throw new NoSuchElementException("No such product");
        } else if (path.equals("/api/product")) {
            product.put("visitCount", product.optInt("visitCount") + 1);
            return found.put("product", new JSONObject(product.toString()).put("bookmarked", bookmarks.contains(key)))
                    .put("possession", new JSONObject().put("status", purchases.contains(key)));
        } else if (user == null) {
            throw new SecurityException("Sign in first");
        } else if (path.equals("/api/bookmark")) {
            return found.put("bookmarked", !bookmarks.remove(key) && bookmarks.add(key));
        } else if (path.equals("/api/review")) {
            JSONObject rating = product.getJSONObject("rating");
            int rate = Integer.parseInt(params.get("rate")), count = rating.getInt("count");
            return rating.put("average", (rating.getDouble("average") * count + rate) / (count + 1)).put("count", count + 1);
        }
        return found.put("paid", false).put("message", "Payment was not completed");
    }
}
