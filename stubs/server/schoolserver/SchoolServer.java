// Stand-in for the school's server (the web services behind AppConfig's URLs and E4EService): in-memory data from seed.json.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

/**
 * Start: {@code SchoolServer s = SchoolServer.start(0)} (any free port), {@code s.url()} is the base URL for
 * AppConfig.setBaseUrl, {@code s.stop()}. Alone: {@code main [port [seed.json]]}.
 * Routes are "METHOD /path" (query string aside); every route needs a bearer token unless made public.
 */
public class SchoolServer {

    public static final String CLIENT_ID = "my-trusted-client";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final HttpServer http;
    final JsonObject db;
    final Map<String, Session> tokens = new HashMap<>();
    final Map<String, Session> refreshTokens = new HashMap<>();
    final Map<String, Route> routes = new LinkedHashMap<>();
    /** Served at /files/NAME: generated from the seed's file names, plus what the app uploads. */
    final Map<String, byte[]> files = new HashMap<>();
    private final String url;

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static final class Route {
        final Handler handler;
        final boolean open;

        Route(Handler handler, boolean open) {
            this.handler = handler;
            this.open = open;
        }
    }

    /** Who a token was issued to: a parent, a student, or an access code not yet registered. */
    static final class Session {
        final String kind;
        final JsonObject user;

        Session(String kind, JsonObject user) {
            this.kind = kind;
            this.user = user;
        }
    }

    /** An answer with an HTTP status other than 200: a plain-text body and the "err" header the app reads. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A raw answer: bytes of a content type. */
    static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** A JSON answer with status 201. */
    static final class Created {
        final JsonElement body;

        Created(JsonElement body) {
            this.body = body;
        }
    }

    /** One request: its query and form parameters, JSON body, multipart parts and session. */
    final class Req {
        final HttpExchange ex;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Raw> parts = new HashMap<>();
        final Map<String, String> partNames = new HashMap<>();
        final byte[] body;
        Session session;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            } else if (type.startsWith("multipart/form-data")) {
                Blobs.parseMultipart(body, type, params, parts, partNames);
            }
        }

        String p(String name) {
            return params.get(name);
        }

        /** A parameter that must be there, else 400. */
        String need(String name) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                throw new Fail(400, "Missing parameter " + name);
            }
            return v;
        }

        long num(String name) {
            try {
                return Long.parseLong(need(name).trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "Bad parameter " + name);
            }
        }

        JsonElement json() {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonNull()) {
                    throw new Fail(400, "Missing body");
                }
                return e;
            } catch (RuntimeException e) {
                throw e instanceof Fail ? e : new Fail(400, "Bad JSON body");
            }
        }

        JsonObject obj() {
            JsonElement e = json();
            if (!e.isJsonObject()) {
                throw new Fail(400, "Bad JSON body");
            }
            return e.getAsJsonObject();
        }

        /** The student of this id, if the session may see it (its parent or the student itself), else 403/404. */
        JsonObject student(long id) {
            JsonObject s = byId("students", id);
            if (s == null) {
                throw new Fail(404, "No such student");
            }
            if (session != null && !mayAccess(session, s)) {
                throw new Fail(403, "Not your student");
            }
            return s;
        }
    }

    private SchoolServer(int port, JsonObject seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        db = (JsonObject) expand(seed);
        for (JsonElement name : arr("files")) {
            files.put(name.getAsString(), Blobs.make(name.getAsString()));
        }
        Routes.install(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0: any free port) with stubs/server/seed.json. */
    public static SchoolServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("schoolserver.seed", "stubs/server/seed.json")));
    }

    public static SchoolServer start(int port, Path seed) throws IOException {
        return new SchoolServer(port, JsonParser.parseString(Files.readString(seed)).getAsJsonObject());
    }

    /** The base URL, e.g. http://127.0.0.1:41234 (no trailing slash). */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        SchoolServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json"));
        System.out.println("School server at " + s.url() + " (Ctrl-C stops it)");
    }

    void route(String method, String path, Handler h) {
        routes.put(method + " " + path, new Route(h, false));
    }

    void open(String method, String path, Handler h) {
        routes.put(method + " " + path, new Route(h, true));
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Route route = routes.get(ex.getRequestMethod() + " " + path);
            if (route == null && path.startsWith("/files/")) {
                route = routes.get(ex.getRequestMethod() + " /files/*");
            }
            if (route == null) {
                throw new Fail(404, "Not found: " + ex.getRequestMethod() + " " + path);
            }
            Req r = new Req(ex);
            Object result;
            synchronized (db) {
                r.session = session(ex.getRequestHeaders().getFirst("Authorization"));
                if (r.session == null && !route.open) {
                    throw new Fail(401, "Full authentication is required to access this resource");
                }
                result = route.handler.handle(r);
            }
            if (result instanceof Created) {
                status = 201;
                result = ((Created) result).body;
            }
            if (result == null) {
                status = 204;
                out = new byte[0];
            } else if (result instanceof Raw) {
                type = ((Raw) result).type;
                out = ((Raw) result).body;
            } else if (result instanceof String) {
                type = "text/plain;charset=UTF-8";
                out = ((String) result).getBytes(StandardCharsets.UTF_8);
            } else {
                out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            type = "text/plain;charset=UTF-8";
            out = f.getMessage().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("err", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain;charset=UTF-8";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("err", String.valueOf(e));
        }
        if (status < 300 && ex.getRequestHeaders().getFirst("Cookie") == null) {
            // a session cookie, as the school's servlet container sets; the HttpClient callers take it as success
            ex.getResponseHeaders().set("Set-Cookie", "JSESSIONID=" + UUID.randomUUID() + "; Path=/; HttpOnly");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, status == 204 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- sessions and tokens

    private Session session(String authorization) {
        if (authorization == null) {
            return null;
        }
        String t = authorization.trim();
        if (t.regionMatches(true, 0, "bearer ", 0, 7)) {
            t = t.substring(7).trim();
        }
        return tokens.get(t);
    }

    /** A Token as models.auth2.Token reads it, with a new access token and (for a password grant) a new refresh token. */
    JsonObject issue(Session s, String refreshValue) {
        String access = UUID.randomUUID().toString();
        tokens.put(access, s);
        if (refreshValue == null) {
            refreshValue = UUID.randomUUID().toString();
            refreshTokens.put(refreshValue, s);
        }
        long in = 6L * 24 * 3600;
        JsonObject refresh = obj("value", refreshValue, "expiration", System.currentTimeMillis() + 30 * in * 1000);
        JsonArray scope = new JsonArray();
        scope.add("read");
        scope.add("write");
        scope.add("trust");
        JsonObject token = obj("value", access, "tokenType", "bearer", "expiresIn", in,
                "expiration", System.currentTimeMillis() + in * 1000, "expired", false, "refreshToken", refresh);
        token.add("scope", scope);
        token.add("additionalInformation", new JsonObject());
        return token;
    }

    boolean mayAccess(Session s, JsonObject student) {
        switch (s.kind) {
            case "student":
                return s.user == student;
            case "parent":
                return ids(s.user.getAsJsonArray("studentIds")).contains(id(student));
            default:
                return false;
        }
    }

    // ---- data helpers

    JsonArray arr(String key) {
        if (!db.has(key) || !db.get(key).isJsonArray()) {
            db.add(key, new JsonArray());
        }
        return db.getAsJsonArray(key);
    }

    JsonObject byId(String key, long id) {
        return first(key, o -> id(o) == id);
    }

    JsonObject first(String key, Predicate<JsonObject> p) {
        return objects(arr(key)).filter(p).findFirst().orElse(null);
    }

    JsonArray where(String key, Predicate<JsonObject> p) {
        return toArray(objects(arr(key)).filter(p));
    }

    long nextId(String key) {
        return objects(arr(key)).mapToLong(SchoolServer::id).max().orElse(0) + 1;
    }

    static java.util.stream.Stream<JsonObject> objects(JsonArray a) {
        return StreamSupport.stream(a.spliterator(), false).filter(JsonElement::isJsonObject).map(JsonElement::getAsJsonObject);
    }

    static JsonArray toArray(java.util.stream.Stream<? extends JsonElement> s) {
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return a;
    }

    static java.util.List<Long> ids(JsonArray a) {
        return a == null ? java.util.Collections.emptyList()
                : StreamSupport.stream(a.spliterator(), false).map(JsonElement::getAsLong).collect(Collectors.toList());
    }

    static long id(JsonObject o) {
        return num(o, "id");
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? -1 : e.getAsLong();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A JSON object from key, value pairs (values: JsonElement, String, Number, Boolean or null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return new JsonPrimitive(v.toString());
    }

    static JsonObject copy(JsonObject o, String... without) {
        JsonObject c = o.deepCopy();
        for (String k : without) {
            c.remove(k);
        }
        return c;
    }

    // ---- seed values computed at start: "$date(DAYS [HH:mm] [PATTERN])" (days from today; millis without a pattern) and "$url(/path)"

    private JsonElement expand(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(en -> o.add(en.getKey(), expand(en.getValue())));
            return o;
        } else if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(expand(x)));
            return a;
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("$url(") && s.endsWith(")")) {
                return new JsonPrimitive(url + s.substring(5, s.length() - 1));
            } else if (s.startsWith("$date(") && s.endsWith(")")) {
                String[] p = s.substring(6, s.length() - 1).split(" ", 2);
                LocalDate day = LocalDate.now().plusDays(Long.parseLong(p[0]));
                String rest = p.length > 1 ? p[1] : "";
                LocalTime time = LocalTime.MIDNIGHT;
                if (rest.matches("\\d\\d:\\d\\d.*")) {
                    time = LocalTime.parse(rest.substring(0, 5));
                    rest = rest.substring(5).trim();
                }
                if (!rest.isEmpty()) {
                    return new JsonPrimitive(day.atTime(time).format(DateTimeFormatter.ofPattern(rest)));
                }
                return new JsonPrimitive(day.atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            }
        }
        return e;
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }
}
