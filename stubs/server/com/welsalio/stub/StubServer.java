/*
 * Stand-in for the app's backend (not the real service): a small HTTP server on this machine that
 * serves the endpoints the app calls from its own state, seeded from the files in stubs/data.
 * The app reaches it through DomainInterceptor when the system property "welsalio.server" holds
 * its address. Each area of the API registers its routes from its own class (SessionApi, ...).
 */
package com.welsalio.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** What a route answers. */
    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    /** A request, with its path variables, query, body and the user its credential names. */
    public static class Req {
        public String method;
        public String path;
        public final Map<String, String> vars = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        public String body;
        public String authorization;
        /** The user whose e-mail and password the Basic credential holds, or null. */
        public JsonObject user;
        public String base;

        public String var(String name) {
            return vars.get(name);
        }

        public String q(String name) {
            return query.get(name);
        }

        /** An absolute URL on this server for a path such as "/media/x". */
        public String abs(String path) {
            return base + (path.startsWith("/") ? path.substring(1) : path);
        }
    }

    /** An answer: a status code and JSON, or raw bytes. */
    public static class Reply {
        final int code;
        final byte[] body;
        final String type;

        Reply(int code, byte[] body, String type) {
            this.code = code;
            this.body = body;
            this.type = type;
        }

        public static Reply json(int code, Object body) {
            String text = body instanceof JsonElement ? body.toString() : GSON.toJson(body);
            return new Reply(code, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        public static Reply ok(Object body) {
            return json(200, body);
        }

        /** A refusal with the error body the app reads (Message.text). */
        public static Reply error(int code, String text) {
            JsonObject message = new JsonObject();
            message.addProperty("text", text);
            return json(code, message);
        }

        public static Reply bytes(int code, String type, byte[] body) {
            return new Reply(code, body, type);
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    public final Db db = new Db();
    /** Every request served, as "METHOD path?query", in order; tests read it while requests come in. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /** While set, the gateway in front of the service answers every call with its 502 error page. */
    public volatile boolean down;
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        SessionApi.register(this);
        AccountApi.register(this);
        CameraApi.register(this);
        ShopApi.register(this);
        MediaApi.register(this);
        SettingsApi.register(this);
        ShareApi.register(this);
        ClipApi.register(this);
        WizardApi.register(this);
        http.start();
    }

    /** Starts a server on a free port of this machine. */
    public static StubServer start() throws IOException {
        return new StubServer(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves {@code template} ("client/user/{id}/cameras"; a leading '/' is optional). */
    public void route(String method, String template, Handler handler) {
        routes.add(new Route(method, template.startsWith("/") ? template : "/" + template, handler));
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = down ? Reply.bytes(502, "text/html", "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes(StandardCharsets.UTF_8))
                    : dispatch(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        Req req = new Req();
        req.method = exchange.getRequestMethod();
        req.path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        log.add(req.method + " " + req.path + (rawQuery == null ? "" : "?" + rawQuery));
        req.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String form = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"))
                .startsWith("application/x-www-form-urlencoded") ? req.body : "";
        // Form fields are read as query parameters, as a servlet's getParameter reads both.
        for (String params : new String[]{rawQuery, form}) {
            if (params == null || params.isEmpty()) {
                continue;
            }
            for (String pair : params.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                req.query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        req.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        req.user = userOf(req.authorization);
        req.base = url();
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(req.path);
            if (route.method.equals(req.method) && m.matches()) {
                for (int i = 0; i < route.names.size(); i++) {
                    req.vars.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                }
                if (req.path.startsWith("/client/") && req.user == null) {
                    return Reply.error(401, "Credenciales inválidas");
                }
                return route.handler.handle(req);
            }
        }
        return Reply.error(404, "No encontrado: " + req.method + " " + req.path);
    }

    /** The user named by a "Basic base64(email:password)" credential, if the password matches. */
    public JsonObject userOf(String authorization) {
        String[] pair = basic(authorization);
        if (pair == null) {
            return null;
        }
        JsonObject user = db.find("users", "email", pair[0]);
        return user != null && user.get("password").getAsString().equals(pair[1]) ? user : null;
    }

    /** The two halves of a Basic credential, or null. */
    public static String[] basic(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        return colon < 0 ? null : new String[]{pair.substring(0, colon), pair.substring(colon + 1)};
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    /** Dates as the app sends and reads them: yyyy-MM-dd'T'HH:mm:ss'Z', UTC. */
    public static String formatDate(long millis) {
        return dateFormat().format(new Date(millis));
    }

    public static long parseDate(String text) throws ParseException {
        return dateFormat().parse(text).getTime();
    }

    /** The server's state: tables of JSON objects, each seeded from stubs/data/&lt;name&gt;.json. */
    public static class Db {
        private final Map<String, JsonArray> tables = new ConcurrentHashMap<>();

        public JsonArray table(String name) {
            return tables.computeIfAbsent(name, n -> {
                InputStream in = StubServer.class.getResourceAsStream("/" + n + ".json");
                if (in == null) {
                    return new JsonArray();
                }
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
            });
        }

        /** The first row whose {@code key} has {@code value} (compared as text), or null. */
        public JsonObject find(String table, String key, Object value) {
            for (JsonElement row : table(table)) {
                JsonElement field = row.getAsJsonObject().get(key);
                if (field != null && !field.isJsonNull() && field.getAsString().equals(String.valueOf(value))) {
                    return row.getAsJsonObject();
                }
            }
            return null;
        }

        /** The rows whose {@code key} has {@code value}. */
        public List<JsonObject> all(String table, String key, Object value) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : table(table)) {
                JsonElement field = row.getAsJsonObject().get(key);
                if (field != null && !field.isJsonNull() && field.getAsString().equals(String.valueOf(value))) {
                    rows.add(row.getAsJsonObject());
                }
            }
            return rows;
        }

        /** One more than the largest numeric {@code key} in the table. */
        public int nextId(String table, String key) {
            int max = 0;
            for (JsonElement row : table(table)) {
                JsonElement field = row.getAsJsonObject().get(key);
                if (field != null && !field.isJsonNull()) {
                    max = Math.max(max, field.getAsInt());
                }
            }
            return max + 1;
        }
    }
}
