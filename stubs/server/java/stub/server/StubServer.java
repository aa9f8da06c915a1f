// Stand-in for the app's back-end server (own code, not the real server): an HTTP server on loopback
// that answers the app's requests from the data in seed.json, kept and changed in memory. Each area's
// requests are in its own class (LoginApi, MenApi, ...), registered below.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StubServer {
    /** One request path: returns the answer's data, or throws ApiException. */
    public interface Api {
        Object handle(Request r) throws ApiException;
    }

    public static class ApiException extends Exception {
        /**
         * Sent as the answer's code field. It is 0 for plain errors and -1 from auth, while a
         * success is sent as 1.
         */
        final int code;

        public ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public ApiException(String msg) {
            this(0, msg);
        }
    }

    /** The form fields (from the query, an urlencoded or a multipart body) and the uploaded files. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        /**
         * A missing field reads as "", never null, so routes can call string methods on it
         * directly.
         */
        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /**
         * Missing or non-numeric values give 0; for example, "12a" gives 0.
         */
        public long getLong(String key) {
            try {
                return Long.parseLong(get(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /**
     * Turns results that are not already JSON, such as a Long price, a String URL or null, into a
     * JSON tree.
     */
    public static final Gson GSON = new Gson();
    /**
     * The whole in-memory data set, replaced wholesale by reset. Routes change its rows in place.
     */
    public JsonObject db;
    /**
     * Keyed by the request path without its leading slash; for example, "/user/login" is looked up
     * as "user/login". A later route with the same path replaces an earlier one.
     */
    private final Map<String, Api> routes = new HashMap<>();
    private final HttpServer http;

    private StubServer(HttpServer http) {
        this.http = http;
        // The data is loaded before any route can run.
        reset();
        LoginApi.register(this);
        MenApi.register(this);
        GirlApi.register(this);
        MessagesApi.register(this);
        ProfilesApi.register(this);
        VideoApi.register(this);
        // One context for "/" catches every path, and serve then dispatches by path.
        http.createContext("/", this::serve);
    }

    /** Starts on 127.0.0.1 and the given port (0: a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        // url() reports the port actually bound, which matters when port 0 was asked for.
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the data of seed.json, with each area's seed-AREA.json added to its tables. */
    public synchronized void reset() {
        db = load("/seed.json");
        for (String area : new String[]{"men", "girl", "messages", "profiles", "video"}) {
            if (StubServer.class.getResource("/seed-" + area + ".json") != null) {
                for (Map.Entry<String, JsonElement> e : load("/seed-" + area + ".json").entrySet()) {
                    // Arrays are appended to the table of the same name, which is created if
                    // missing. Any other value replaces the key in db.
                    if (e.getValue().isJsonArray()) {
                        table(e.getKey()).addAll(e.getValue().getAsJsonArray());
                    } else {
                        db.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
    }

    private static JsonObject load(String resource) {
        // seed.json must be on the classpath, and every file it loads must hold a JSON object.
        return JsonParser.parseReader(new InputStreamReader(StubServer.class.getResourceAsStream(resource), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public void route(String path, Api api) {
        routes.put(path, api);
    }

    // ---------------------------------------------------------------- data helpers

    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    public JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            // Values are compared in string form, so user(1001) matches a numeric userId of 1001.
            // Rows lacking the key, or holding null, are skipped; the first match wins.
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public JsonObject user(long userId) {
        return find("users", "userId", String.valueOf(userId));
    }

    /** The user that the request's userId and token sign in; NOT_LOGIN (-1) otherwise. */
    public JsonObject auth(Request r) throws ApiException {
        JsonObject u = user(r.getLong("userId"));
        // A user who has never signed in has no token and always fails. A token from an earlier
        // session fails once signIn has replaced it.
        if (u == null || !u.has("token") || r.get("token").isEmpty() || !u.get("token").getAsString().equals(r.get("token"))) {
            throw new ApiException(-1, "请重新登录");
        }
        return u;
    }

    /** A new session for the user: a fresh token. */
    public JsonObject signIn(JsonObject u) {
        // The new token replaces the old one, so an earlier session for the same user stops
        // working.
        u.addProperty("token", UUID.randomUUID().toString());
        return publicUser(u);
    }

    /** What the app may see of a user: all but the password. */
    public static JsonObject publicUser(JsonObject u) {
        // A deep copy, so removing fields from it, or later changes by the app, never touch the
        // stored row.
        JsonObject copy = u.deepCopy();
        copy.remove("password");
        return copy;
    }

    public static JsonObject othersView(JsonObject u) {
        JsonObject copy = publicUser(u);
        copy.remove("token");
        copy.remove("imSig");
        return copy;
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            Request r = parse(ex);
            // For example, a request to "/main/greet" looks up "main/greet".
            Api api = routes.get(ex.getRequestURI().getPath().substring(1));
            if (api == null) {
                throw new ApiException("unknown request " + ex.getRequestURI().getPath());
            }
            Object data;
            // Handlers run one at a time on this server's monitor, so the shared db is never
            // changed by two requests at once.
            synchronized (this) {
                data = api.handle(r);
            }
            if (data instanceof byte[]) { // a stored file, served back raw
                // Raw file answers get no Content-Type header here.
                ex.sendResponseHeaders(200, ((byte[]) data).length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write((byte[]) data);
                }
                return;
            }
            // Successes carry code 1 and an empty msg. Failures below keep their own code, and the
            // HTTP status is 200 either way.
            answer.addProperty("code", 1);
            answer.addProperty("msg", "");
            answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        } catch (ApiException e) {
            answer.addProperty("code", e.code);
            answer.addProperty("msg", e.getMessage());
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Request r = new Request();
        // Query fields are read first, so a body field with the same name overwrites them.
        decodeForm(ex.getRequestURI().getRawQuery(), r);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            // The boundary is whatever follows "boundary=" in the header.
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), r);
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    private static void decodeForm(String form, Request r) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without "=" becomes a key with value "". URLDecoder turns "+" into a space.
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            r.params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until the stream reports end (a read of zero or fewer bytes).
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the back-end alone: java stub.server.StubServer [port]. */
    public static void main(String[] args) throws IOException {
        // With no argument the server uses port 8080, and it prints its base URL.
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }
}
