// Backend replacement for the app's REST server (the real one can't be had): JDK HttpServer on
// 127.0.0.1, replies in the app's OpenResponse shape {status, message, time, data}, state in memory
// seeded from stubs/server/data.json. Endpoint groups register their handlers in start().
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class Backend {

    /** One endpoint: reads the request, returns the reply's data or throws Refusal. */
    public interface Handler {
        JsonElement handle(Request request) throws Refusal;
    }

    /** A refusal the app shows: a status other than 200 with its message. */
    public static class Refusal extends Exception {
        final int status;

        public Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A request's parameters (query, url-encoded or multipart form) and the state it works on. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        /** The raw body, for the endpoints that take a JSON body. */
        public String body = "";
        public final Backend backend;

        Request(Backend backend) {
            this.backend = backend;
        }

        public String param(String name) {
            return params.get(name);
        }

        public long longParam(String name, long fallback) {
            String value = params.get(name);
            try {
                return value == null || value.isEmpty() ? fallback : Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The signed-in user the request's uid names (a user record is one person in one class). */
        public JsonObject user() throws Refusal {
            JsonObject user = backend.byId("users", longParam("uid", 0));
            if (user == null) {
                throw new Refusal(700, "请重新登录");
            }
            return user;
        }

        /** The page (page from 1, size) of a list the request asks for, as {content}. */
        public JsonObject page(JsonArray all) {
            long size = longParam("size", 10);
            long from = (longParam("page", 1) - 1) * size;
            JsonArray content = new JsonArray();
            for (long i = from; i < all.size() && i < from + size; i++) {
                content.add(all.get((int) i));
            }
            JsonObject reply = new JsonObject();
            reply.add("content", content);
            return reply;
        }

        /** The class the request names, else the signed-in user's class. */
        public long clazzId() throws Refusal {
            long id = longParam("clazzId", 0);
            return id != 0 ? id : user().get("clazzId").getAsLong();
        }
    }

    private static Backend running;

    public final JsonObject db;
    private final Map<String, Handler> handlers = new HashMap<>();
    /** Files served as they are (pictures, the APK, web pages), by path. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** While set, every request is answered with the maintenance status and this page. */
    private volatile String maintenancePage;
    private HttpServer server;
    private final Gson gson = new Gson();

    Backend(JsonObject db) {
        this.db = db;
    }

    /**
     * Starts the replacement once per JVM on 127.0.0.1 with the seeded state and points the app at
     * it through the app.base.url setting.
     */
    public static synchronized Backend start() {
        if (running == null) {
            try {
                Backend backend = new Backend(seed());
                LoginEndpoints.register(backend);
                HomeEndpoints.register(backend);
                LearningEndpoints.register(backend);
                LiveEndpoints.register(backend);
                WorkEndpoints.register(backend);
                ExamEndpoints.register(backend);
                UserEndpoints.register(backend);
                SystemEndpoints.register(backend);
                CourseEndpoints.register(backend);
                LogEndpoints.register(backend);
                NoticeEndpoints.register(backend);
                StatisticsEndpoints.register(backend);
                ResourceEndpoints.register(backend);
                DiscoveryEndpoints.register(backend);
                PictureWallEndpoints.register(backend);
                IntegralEndpoints.register(backend);
                GroupEndpoints.register(backend);
                SignEndpoints.register(backend);
                LeaveEndpoints.register(backend);
                ChatEndpoints.register(backend);
                NetCourseEndpoints.register(backend);
                ChatEndpoints.imGroups(backend);
                // the port the build reserved (app.base.url set before the app reads it), else a free
                // one (another Robolectric sandbox, with its own copy of this class, may hold it)
                String url = System.getProperty("app.base.url", "");
                int port = url.startsWith("http://127.0.0.1:") ? Integer.parseInt(url.replaceAll("\\D+$", "").substring(17)) : 0;
                try {
                    backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                } catch (java.net.BindException e) {
                    backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                }
                backend.server.createContext("/", backend::serve);
                backend.server.createContext("/files/", ResourceEndpoints::file);
                // a slow file download does not hold up the other requests
                backend.server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
                backend.server.start();
                System.setProperty("app.base.url", "http://127.0.0.1:" + backend.server.getAddress().getPort() + "/");
                running = backend;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    /**
     * Starts the replacement if it is not running and gives it the seeded state afresh, so that a
     * test class does not see what an earlier one saved.
     */
    public static synchronized Backend startSeeded() {
        Backend backend = start();
        JsonObject seed = seed();
        for (String name : new java.util.ArrayList<>(backend.db.keySet())) {
            backend.db.remove(name);
        }
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            backend.db.add(entry.getKey(), entry.getValue());
        }
        ChatEndpoints.imGroups(backend);
        return backend;
    }

    private static JsonObject seed() {
        try {
            // the seed's files of this server (http://127.0.0.1/files/...) at the port it runs on
            return JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8)
                    .replace("http://127.0.0.1/files/", System.getProperty("app.base.url", "http://127.0.0.1/") + "files/")).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public Handler handler(String path) {
        return handlers.get(path);
    }

    /** Runs an endpoint for another user's app (the host's part playing a teacher); its reply's data. */
    public synchronized JsonElement call(String path, Map<String, String> params) throws Refusal {
        Request request = new Request(this);
        request.params.putAll(params);
        return handlers.get(path).handle(request);
    }

    /** Serves those bytes at that path (the type from the path's ending). */
    public void file(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** The full URL of a served path, as the app reaches it. */
    public static String url(String path) {
        return System.getProperty("app.base.url") + path;
    }

    /** The host's part: the server goes into maintenance showing that served page, or back (null). */
    public void maintenance(String page) {
        maintenancePage = page == null ? null : url(page);
    }

    /** The seeded list of that name. */
    public JsonArray list(String name) {
        return db.getAsJsonArray(name);
    }

    /** The record of that list with that identification, or null. */
    public JsonObject byId(String name, long id) {
        for (JsonElement element : list(name)) {
            if (element.getAsJsonObject().get("identification").getAsLong() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The records of that list whose field holds that value. */
    public JsonArray where(String name, String field, Object value) {
        return where(list(name), field, value);
    }

    /** The records of those whose field holds that value. */
    public JsonArray where(JsonArray records, String field, Object value) {
        JsonArray found = new JsonArray();
        for (JsonElement element : records) {
            JsonElement held = element.getAsJsonObject().get(field);
            if (held != null && held.getAsString().equals(String.valueOf(value))) {
                found.add(element);
            }
        }
        return found;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Handler handler = handlers.get(path);
        if (files.containsKey(path)) {
            byte[] bytes = files.get(path);
            String ending = path.substring(path.lastIndexOf('.') + 1);
            exchange.getResponseHeaders().set("Content-Type", "html".equals(ending) ? "text/html; charset=UTF-8"
                    : "png".equals(ending) ? "image/png" : "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(bytes);
            }
            return;
        }
        if (handler == null) {
            System.out.println("backend: no endpoint " + path);
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Request request = new Request(this);
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        request.body = new String(body, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request.params);
        } else if (type != null && type.startsWith("application/json")) {
            // a JSON body (a request bean): its fields as parameters, objects and lists as JSON text
            for (Map.Entry<String, JsonElement> field : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                request.params.put(field.getKey(), field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString());
            }
        } else {
            if (!request.body.startsWith("{")) {
                parseForm(request.body, request.params);
            }
        }
        JsonObject reply = new JsonObject();
        try {
            if (maintenancePage != null) {
                throw new Refusal(99999, maintenancePage);
            }
            reply.add("data", handler.handle(request));
            reply.addProperty("status", 200);
            reply.addProperty("message", "成功");
        } catch (Refusal refusal) {
            reply.addProperty("status", refusal.status);
            reply.addProperty("message", refusal.getMessage());
        } catch (RuntimeException e) {
            // a fault of the replacement: shown here, the app sees the connection close
            e.printStackTrace();
            throw e;
        }
        // the app reads the server clock as a millisecond string (Long.parseLong, DateUtil)
        reply.addProperty("time", String.valueOf(System.currentTimeMillis()));
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Text fields of a multipart body; file parts keep their bytes as ISO-8859-1 text. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            boolean file = part.substring(0, headerEnd).contains("filename=");
            into.put(name, file ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }
}
