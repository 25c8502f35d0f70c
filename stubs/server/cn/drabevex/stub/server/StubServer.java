/*
 * Stands in for the app's backend (the maker's server, which can't be had). A small HTTP server on
 * the JDK's com.sun.net.httpserver: it answers the /api calls of the app from data.json and from
 * state kept in memory per instance, stores uploaded files and serves them, the placeholder pictures
 * of the items (pictures/) and the pages the app opens.
 */
package cn.drabevex.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each instance has its own state, so tests may start several in one JVM. A few threads serve
 * the requests; every answer is computed under the instance's lock.
 */
public class StubServer {

    /** One /api endpoint: returns the whole answer, or throws Fail. */
    interface Route {
        JsonObject handle(Req req) throws Fail;
    }

    /** A refused request: a non-zero code and the Chinese message the app shows. */
    static class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }

        Fail(String message) {
            this(1, message);
        }
    }

    /** The form parameters of one request (query and body) and the Host it was sent to. */
    static class Req {
        final Map<String, String> params;
        final String host;

        Req(Map<String, String> params, String host) {
            this.params = params;
            this.host = host;
        }

        boolean has(String name) {
            return params.containsKey(name);
        }

        /** The trimmed value, "" when absent. */
        String get(String name) {
            return params.getOrDefault(name, "").trim();
        }

        /** The value, or a Fail with the message when it is empty. */
        String need(String name, String message) throws Fail {
            if (get(name).isEmpty()) {
                throw new Fail(message);
            }
            return get(name);
        }

        int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A path of this server as the absolute URL the app needs; other text unchanged. */
        String abs(String path) {
            return path.startsWith("/") ? "http://" + host + path : path;
        }

        /** The address of this server's placeholder picture for a kind of item (food, step…). */
        String picture(String kind) {
            return abs("/pictures/" + kind + ".png");
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** data.json beside this class, read once and shared by every instance: never changed. */
    static final JsonObject DATA = load();
    /** "food.png"… → the placeholder pictures beside this class, served under /pictures/. */
    private static final Map<String, byte[]> PICTURES = pictures("food", "step", "category", "material", "knowledge", "banner");
    private static final int MAX_UPLOAD = 10 << 20;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long lastId;
    private final ChildfoodApi childfood;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        childfood = new ChildfoodApi(this);
        new UserApi(this);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on 127.0.0.1 at the port, 0 for a free one. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer stubServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("StubServer listening on http://127.0.0.1:" + stubServer.port());
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The next id of this instance; ids of every kind come from this one counter. */
    long nextId() {
        return ++lastId;
    }

    // ---- data and JSON

    private static JsonObject load() {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            if (in == null) {
                throw new IllegalStateException("data.json is not on the class path beside StubServer");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, byte[]> pictures(String... kinds) {
        Map<String, byte[]> pictures = new HashMap<>();
        for (String kind : kinds) {
            try (InputStream in = StubServer.class.getResourceAsStream("pictures/" + kind + ".png")) {
                pictures.put(kind + ".png", in.readAllBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return pictures;
    }

    static List<JsonObject> items(JsonArray array) {
        List<JsonObject> items = new ArrayList<>();
        array.forEach(item -> items.add(item.getAsJsonObject()));
        return items;
    }

    /** Copies of the objects of a top-level array, free to change. */
    static List<JsonObject> data(String key) {
        return items(DATA.getAsJsonArray(key).deepCopy());
    }

    /** A member as text, "" when absent. */
    static String str(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    static int num(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsInt() : 0;
    }

    /** An object from key, value pairs; a value is a JsonElement, a number or text. */
    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            object.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Number ? new JsonPrimitive((Number) value) : new JsonPrimitive(String.valueOf(value)));
        }
        return object;
    }

    static JsonObject ok(String message, JsonElement data) {
        return obj("code", 0, "message", message, "data", data);
    }

    static JsonObject ok(JsonElement data) {
        return ok("成功", data);
    }

    /** {"list":[…]} with every item. */
    static JsonObject list(List<JsonObject> items) {
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        return obj("list", list);
    }

    /**
     * {"list":[…]} with the page that "page" (1-based) and "count" (defCount when absent) ask for;
     * a page out of range gives an empty list.
     */
    static JsonObject page(Req req, List<JsonObject> items, int defCount) {
        int count = Math.min(req.getInt("count", defCount) < 1 ? defCount : req.getInt("count", defCount), 100);
        long from = (long) (req.getInt("page", 1) - 1) * count;
        return list(from < 0 || from >= items.size() ? List.of() : items.subList((int) from, (int) Math.min(from + count, items.size())));
    }

    // ---- HTML

    static String html(String title, String body) {
        return "<!DOCTYPE html><html lang=\"zh-CN\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + escape(title) + "</title>"
                + "<style>body{font:16px/1.7 sans-serif;margin:16px;color:#333}h1{font-size:20px}h2{font-size:17px}.lead{color:#888}</style>"
                + "</head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The page at the path, null when there is none. */
    private String webPage(String path, Map<String, String> query) {
        if (path.equals("/web/agreement") || path.equals("/web/policy")) {
            JsonObject page = DATA.getAsJsonObject("pages").getAsJsonObject(path.substring(5));
            StringBuilder body = new StringBuilder();
            page.getAsJsonArray("body").forEach(p -> body.append("<p>").append(escape(p.getAsString())).append("</p>"));
            return html(str(page, "title"), body.toString());
        } else if (path.equals("/childfood/knowledge")) {
            return childfood.knowledgePage(query.getOrDefault("id", ""));
        } else if (path.equals("/childfood/guide")) {
            return childfood.guidePage();
        }
        return null;
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            boolean post = "POST".equals(exchange.getRequestMethod());
            boolean isUpload = path.equals("/api/oss/upload");
            if (path.startsWith("/api/")) {
                JsonObject answer;
                Route route = routes.get(path);
                byte[] body = post ? readBody(exchange, isUpload ? MAX_UPLOAD + 1 : 1 << 20) : new byte[0];
                if (!isUpload) {
                    params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                }
                Req req = new Req(params, host(exchange));
                String json;
                synchronized (this) {
                    try {
                        if (route == null && !isUpload) {
                            throw new Fail(404, "接口不存在");
                        } else if (!post) {
                            throw new Fail(405, "请使用POST请求");
                        }
                        answer = isUpload ? upload(req, body) : route.handle(req);
                    } catch (Fail f) {
                        answer = obj("code", f.code, "message", f.getMessage(), "data", new JsonObject());
                    }
                    // Written under the lock: an answer may hold objects of the stored state.
                    json = GSON.toJson(answer);
                }
                send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/oss/") || path.startsWith("/pictures/")) {
                byte[] file;
                synchronized (this) {
                    file = path.startsWith("/oss/") ? files.get(path.substring(5)) : PICTURES.get(path.substring(10));
                }
                String type = URLConnection.guessContentTypeFromName(path);
                send(exchange, file == null ? 404 : 200, file == null || type == null ? "application/octet-stream" : type,
                        file == null ? "Not Found".getBytes(StandardCharsets.UTF_8) : file);
            } else {
                String html;
                synchronized (this) {
                    html = webPage(path, params);
                }
                send(exchange, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? html("页面不存在", "") : html).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * POST /api/oss/upload?dir=…&fileName=… with the file as the body. The file is kept under a
     * fresh id with the name's extension, and served at the answered url.
     */
    private JsonObject upload(Req req, byte[] file) throws Fail {
        String dir = req.get("dir");
        String fileName = req.get("fileName");
        if (!dir.matches("[A-Za-z0-9_-]{1,32}")) {
            throw new Fail("上传目录不正确");
        } else if (file.length == 0) {
            throw new Fail("文件为空");
        } else if (file.length > MAX_UPLOAD) {
            throw new Fail("文件不能超过10MB");
        }
        String name = dir + "/" + nextId() + (fileName.matches(".*\\.[A-Za-z0-9]{1,8}") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : "");
        files.put(name, file);
        return ok("上传成功", obj("url", req.abs("/oss/" + name)));
    }

    private String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host != null && host.matches("[A-Za-z0-9.:\\[\\]-]+") ? host : "127.0.0.1:" + port();
    }

    /** Decodes "a=1&b=2" (UTF-8, + for space); a pair with a broken escape is dropped. */
    static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (!pair.isEmpty()) {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            } catch (IllegalArgumentException e) {
                // dropped
            }
        }
        return params;
    }

    /** The body, at most limit bytes. */
    private static byte[] readBody(HttpExchange exchange, int limit) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readNBytes(limit);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
