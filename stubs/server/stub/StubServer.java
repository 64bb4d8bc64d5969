/*
 * Stand-in for the app's backend (app.example:8686), its chat server (im.example), its feedback
 * server (fb.example) and for the older version's content servers (*.shopdata.example): one small
 * local HTTP server on the JDK's com.sun.net.httpserver, keeping its state in memory, seeded from
 * the data files in stubs/server/data. The app reaches it through the JVM's HTTP proxy setting
 * (http.proxyHost/http.proxyPort), so every http:// URL keeps its host and the server answers by
 * host and path. Each area of the backend registers its routes in start().
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Answers one request: a Reply, or any other object, which is sent as JSON with status 200. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static class Request {
        public String method;
        public String host;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public List<String> params = new ArrayList<>();
        public Headers headers;
        public byte[] body;

        public String param(int i) {
            return params.get(i);
        }

        public String query(String name, String def) {
            String v = query.get(name);
            return v == null ? def : v;
        }

        /** The token of the header "Authorization: Bearer <token>", or null. */
        public String bearer() {
            String auth = headers.getFirst("Authorization");
            return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public <T> T json(Class<T> type) {
            return GSON.fromJson(text(), type);
        }
    }

    public static class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8",
                    GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        /** The backend's error body: {"code":..,"message":..}. */
        public static Reply error(int status, int code, String message) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("code", code);
            e.put("message", message);
            return json(status, e);
        }

        public static Reply text(String type, String text) {
            return new Reply(200, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static class Route {
        String method;
        String host;
        Pattern path;
        Handler handler;
    }

    private static StubServer instance;

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
    }

    /** Starts the server once for this JVM and points the JVM's HTTP proxy setting at it. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            StubServer s = new StubServer();
            Accounts.register(s);
            Guide.register(s);
            Plans.register(s);
            Settings.register(s);
            Chat.register(s);
            OldContent.register(s);
            Shop.register(s);
            Data.register(s);
            Diet.register(s);
            Training.register(s);
            s.server.start();
            instance = s;
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        return instance;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Registers a route. host is the request's host (any when null); path may hold {name}
     * parts, handed to the handler in order as request.params.
     */
    public void on(String method, String host, String path, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.host = host;
        r.path = Pattern.compile(path.replaceAll("\\{[a-zA-Z]+\\}", "([^/]+)"));
        r.handler = handler;
        routes.add(r);
    }

    /** A data file shipped beside the server, in stubs/server/data. */
    public static byte[] bytes(String name) {
        try {
            return Files.readAllBytes(new File("stubs/server/data", name).toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A JSON data file, in stubs/server/data, as the type given. */
    public static <T> T data(String name, Class<T> type) {
        return GSON.fromJson(new String(bytes(name), StandardCharsets.UTF_8), type);
    }

    /** A member of a JSON object as text; def when the object or the member is missing or null. */
    static String str(JsonObject json, String name, String def) {
        JsonElement e = json == null ? null : json.get(name);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    static String str(JsonObject json, String name) {
        return str(json, name, null);
    }

    static int intOf(JsonObject json, String name, int def) {
        JsonElement e = json == null ? null : json.get(name);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    static double doubleOf(JsonObject json, String name, double def) {
        JsonElement e = json == null ? null : json.get(name);
        return e == null || e.isJsonNull() ? def : e.getAsDouble();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, 500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        URI uri = exchange.getRequestURI();
        Request req = new Request();
        req.method = exchange.getRequestMethod();
        req.host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        if (req.host != null && req.host.contains(":")) {
            req.host = req.host.substring(0, req.host.indexOf(':'));
        }
        req.path = uri.getRawPath();
        req.headers = exchange.getRequestHeaders();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                req.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            req.body = out.toByteArray();
        }
        for (Route r : routes) {
            if (!r.method.equals(req.method) || (r.host != null && !r.host.equals(req.host))) {
                continue;
            }
            Matcher m = r.path.matcher(req.path);
            if (m.matches()) {
                for (int i = 1; i <= m.groupCount(); i++) {
                    req.params.add(URLDecoder.decode(m.group(i), "UTF-8"));
                }
                try {
                    Object result = r.handler.handle(req);
                    return result instanceof Reply ? (Reply) result : Reply.json(200, result);
                } catch (Accounts.Refusal refusal) {
                    return refusal.reply;
                }
            }
        }
        return Reply.error(404, 404, "no route for " + req.method + " " + req.host + req.path);
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("stub server on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }
}
