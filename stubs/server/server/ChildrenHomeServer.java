// Stand-in for the app's backend HTTP API, which can't be had: in-memory data from seed.json beside this file.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Answers {"code", "desc", "data"}; code 0 is success; a handler's byte[] goes out as an image. Run alone: main [port]. */
public class ChildrenHomeServer {

    public static final int NOT_LOGGED_IN = 100;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_FOUND = 404;

    interface Handler {
        Object handle(Call call) throws JSONException, ApiError;
    }

    public static class ApiError extends Exception {
        final int code;

        ApiError(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** One request: its form and query parameters, the file parts of a multipart form, and the signed-in user, if any. */
    public class Call {
        final Map<String, String> params;
        final List<byte[]> files;
        final JSONObject user;

        Call(Map<String, String> params, List<byte[]> files, JSONObject user) {
            this.params = params;
            this.files = files;
            this.user = user;
        }

        public String str(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public int num(String key, int fallback) throws ApiError {
            String value = params.get(key);
            if (value == null || value.isEmpty()) {
                return fallback;
            }
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_REQUEST, "参数错误: " + key);
            }
        }

        public JSONObject user() throws ApiError {
            if (user == null) {
                throw new ApiError(NOT_LOGGED_IN, "请先登录");
            }
            return user;
        }

        public int userId() {
            return user == null ? 0 : user.optInt("id");
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> bare = new HashSet<>();
    private final Set<String> pages = new HashSet<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    /** The seed's tables, changed in place by the endpoints: each a JSONArray of JSONObjects. */
    public final JSONObject db;
    private int nextId = 1000;

    public ChildrenHomeServer(int port) throws IOException, JSONException {
        db = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath())), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        Routes.register(this);
    }

    private static String seedPath() {
        String dir = System.getProperty("user.dir");
        return Paths.get(dir, "stubs", "server", "seed.json").toString();
    }

    public static ChildrenHomeServer start(int port) throws IOException, JSONException {
        ChildrenHomeServer server = new ChildrenHomeServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        ChildrenHomeServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("serving on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A route of an outside service (WeChat): its JSON answer goes out as it is, without the envelope. */
    void bareRoute(String path, Handler handler) {
        route(path, handler);
        bare.add(path);
    }

    /** A web page (e.g. a product description for a WebView): the handler's String goes out as text/html. */
    void pageRoute(String path, Handler handler) {
        route(path, handler);
        pages.add(path);
    }

    /** Signs a user in by name or mobile and password; returns the new token, or null. */
    public synchronized String signIn(String name, String password) {
        for (JSONObject user : table("users")) {
            boolean known = name.equals(user.optString("name")) || name.equals(user.optString("mobile"));
            if (known && password.equals(user.optString("password"))) {
                return issueToken(user.optInt("id"));
            }
        }
        return null;
    }

    String issueToken(int uid) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        return token;
    }

    /** Plays WeChat's part: a sign-in code that sns/oauth2/access_token exchanges for this unionid. */
    public synchronized String issueWeChatCode(String unionid) throws JSONException {
        String code = UUID.randomUUID().toString();
        insert("wechat_codes", new JSONObject().put("code", code).put("unionid", unionid));
        return code;
    }

    public List<JSONObject> table(String name) {
        JSONArray array = db.optJSONArray(name);
        if (array == null) {
            array = new JSONArray();
            try {
                db.put(name, array);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            rows.add(array.optJSONObject(i));
        }
        return rows;
    }

    public JSONObject find(String table, String key, Object value) {
        for (JSONObject row : table(table)) {
            if (String.valueOf(value).equals(row.optString(key))) {
                return row;
            }
        }
        return null;
    }

    JSONObject require(String table, int id) throws ApiError {
        return require(table, id, "不存在");
    }

    /** The row of table with this id, else a NOT_FOUND error saying desc. */
    JSONObject require(String table, Object id, String desc) throws ApiError {
        JSONObject row = find(table, "id", id);
        if (row == null) {
            throw new ApiError(NOT_FOUND, desc);
        }
        return row;
    }

    void insert(String table, JSONObject row) throws JSONException {
        row.put("id", nextId++);
        table(table);
        db.getJSONArray(table).put(row);
    }

    void remove(String table, JSONObject row) {
        JSONArray array = db.optJSONArray(table);
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) == row) {
                array.remove(i);
                return;
            }
        }
    }

    /** One page of rows under key, with the paged block; page and per_page come from the request. */
    JSONObject page(Call call, String key, List<JSONObject> rows) throws JSONException, ApiError {
        int page = Math.max(1, call.num("page", 1));
        int perPage = Math.max(1, call.num("per_page", 10));
        int from = Math.min(rows.size(), (page - 1) * perPage);
        int to = Math.min(rows.size(), from + perPage);
        JSONObject paged = new JSONObject().put("total", rows.size()).put("more", to < rows.size() ? 1 : 0);
        return new JSONObject().put(key, new JSONArray(rows.subList(from, to))).put("paged", paged);
    }

    /** A list kept in a row (e.g. praise user ids): adds the value if absent, else takes it out; true if added. */
    static boolean toggle(JSONObject row, String key, int value) throws JSONException {
        JSONArray list = row.optJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            row.put(key, list);
        }
        for (int i = 0; i < list.length(); i++) {
            if (list.optInt(i) == value) {
                list.remove(i);
                return false;
            }
        }
        list.put(value);
        return true;
    }

    static boolean contains(JSONObject row, String key, int value) {
        JSONArray list = row.optJSONArray(key);
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optInt(i) == value) {
                return true;
            }
        }
        return false;
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        String page = null;
        byte[] image = null;
        try {
            Map<String, String> params = new HashMap<>();
            List<byte[]> files = new ArrayList<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params, files);
            } else {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
            Handler handler = routes.get(path);
            try {
                if (handler == null) {
                    throw new ApiError(NOT_FOUND, "没有这个接口: " + path);
                }
                synchronized (this) {
                    Integer uid = tokens.get(exchange.getRequestHeaders().getFirst("token"));
                    JSONObject user = uid == null ? null : find("users", "id", uid);
                    Object data = handler.handle(new Call(params, files, user));
                    if (data instanceof byte[]) {
                        image = (byte[]) data;
                    } else if (pages.contains(path)) {
                        page = (String) data;
                    } else if (bare.contains(path)) {
                        answer = (JSONObject) data;
                    } else {
                        answer.put("code", 0).put("desc", "").put("data", data == null ? new JSONObject() : data);
                    }
                }
            } catch (ApiError e) {
                answer.put("code", e.code).put("desc", e.getMessage());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = image != null ? image : (page != null ? page : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", image != null ? "image/jpeg"
                : (page != null ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** multipart/form-data: parts with a filename go to files (their bytes as sent), the others to params (UTF-8). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = all.indexOf(delimiter);
        while (at >= 0 && !all.startsWith("--", at + delimiter.length())) {
            int headersEnd = all.indexOf("\r\n\r\n", at);
            int next = all.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = all.substring(at + delimiter.length(), headersEnd);
            byte[] content = all.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(headers);
            if (headers.contains("filename=")) {
                files.add(content);
            } else if (name.find()) {
                params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
