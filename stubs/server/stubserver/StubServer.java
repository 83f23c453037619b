/*
 * Stand-in for the app's backend (server.example and the other *.example hosts the app names),
 * which can't be had here. A JDK HttpServer on a free loopback port; the app reaches it through the
 * JVM's proxy settings (http.proxyHost/http.proxyPort), so no host name in the app changes.
 *
 * It keeps its state in memory, seeded from seed.json beside it, and serves:
 *   POST /wypt/main and /wypt/mainByPage: the form field funcid picks the work (registered by the
 *        *Funcs classes); the reply is {"code":0,"message":"...","data":...}, code 0 on success.
 *   POST /wypt-web/fileUpload: multipart; stores each file and answers {"url":"..."}, the urls
 *        of several files joined by commas.
 *   GET  anything else: a stored upload, or a placeholder image in a colour of its own.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class StubServer {

    /** One funcid's work: takes the form fields, returns the reply's data or throws a Refusal. */
    public interface Func {
        Object call(Map<String, String> params);
    }

    /** A refused request: a non-zero code and the message the app shows. */
    public static class Refusal extends RuntimeException {
        final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static StubServer shared;

    private final HttpServer http;
    private final Map<String, Func> funcs = new HashMap<>();
    /** Tables of rows, seeded from seed.json; writes change them. */
    private Map<String, List<Map<String, Object>>> tables;
    /** Uploaded files by path. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** SMS codes "sent", by mobile. */
    public final Map<String, String> smsCodes = new HashMap<>();

    /** The server of this sandbox, started on first use, with the proxy settings pointing at it. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            try {
                shared = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Each Robolectric sandbox (a test in another graphics mode) loads its own copy of this
        // class: the proxy names the server of the sandbox that asks.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(shared.port()));
        return shared;
    }

    private StubServer() throws IOException {
        reset();
        HomeFuncs.register(this);
        AccountFuncs.register(this);
        BuildingFuncs.register(this);
        ServiceFuncs.register(this);
        MineFuncs.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/wypt/", this::serveFunc);
        http.createContext("/wypt-web/fileUpload", this::serveUpload);
        http.createContext("/", this::serveFile);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Back to the seeded state. */
    public synchronized void reset() {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            tables = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, List<Map<String, Object>>>>() {
                    }.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.clear();
        smsCodes.clear();
    }

    public void register(String funcid, Func func) {
        funcs.put(funcid, func);
    }

    /** The rows of a table; an unknown table is created empty. */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds a row with the next id of its table and returns it. */
    public synchronized Map<String, Object> insert(String table, Map<String, ?> values) {
        long id = 1;
        for (Map<String, Object> row : table(table)) {
            id = Math.max(id, num(row.get("id")) + 1);
        }
        Map<String, Object> row = new LinkedHashMap<>(values);
        row.put("id", id);
        table(table).add(row);
        return row;
    }

    /** Rows whose named columns equal the request's fields; a field that is absent or empty does not filter. */
    public static List<Map<String, Object>> filter(List<Map<String, Object>> rows, Map<String, String> params, String... columns) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            boolean keep = true;
            for (String column : columns) {
                String want = params.get(column);
                if (want != null && !want.isEmpty() && !same(row.get(column), want)) {
                    keep = false;
                }
            }
            if (keep) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first of the rows; none is refused with the code and message. */
    public static Map<String, Object> first(List<Map<String, Object>> rows, int code, String message) {
        if (rows.isEmpty()) {
            throw new Refusal(code, message);
        }
        return rows.get(0);
    }

    /** The page the request asks for by page (from 1) and rows; without them, all rows. */
    public static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, String> params) {
        if (params.get("rows") == null) {
            return rows;
        }
        int size = Integer.parseInt(params.get("rows"));
        int page = params.get("page") == null ? 1 : Integer.parseInt(params.get("page"));
        int from = Math.min(rows.size(), (page - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** Whether a form field is absent or blank. */
    public static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** A field the request must carry. */
    public static String required(Map<String, String> params, String name, String message) {
        String value = params.get(name);
        if (empty(value) || "null".equals(value)) {
            throw new Refusal(1, message);
        }
        return value;
    }

    /** Whether a stored value equals a form field (numbers compare by value). */
    public static boolean same(Object value, String field) {
        if (value instanceof Number) {
            try {
                return ((Number) value).doubleValue() == Double.parseDouble(field);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return value != null && String.valueOf(value).equals(field);
    }

    public static long num(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
    }

    /** The fields of a form body or query string (none for null). */
    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : String.valueOf(text).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private void serveFunc(HttpExchange ex) throws IOException {
        Map<String, String> params = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        Map<String, Object> reply = new LinkedHashMap<>();
        Func func = funcs.get(params.get("funcid"));
        try {
            if (func == null) {
                throw new Refusal(404, "未知接口 " + params.get("funcid"));
            }
            Object data;
            synchronized (this) {
                data = func.call(params);
            }
            reply.put("code", 0);
            reply.put("message", "成功");
            reply.put("data", data);
        } catch (Refusal r) {
            reply.put("code", r.code);
            reply.put("message", r.getMessage());
        }
        send(ex, 200, "application/json;charset=UTF-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void serveUpload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        String url = null;
        if (type != null && type.contains("boundary=")) {
            byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, boundary, 0);
            while (at >= 0) {
                int start = at + boundary.length;
                int next = indexOf(body, boundary, start);
                if (next < 0) {
                    break;
                }
                String part = new String(body, start, next - start, StandardCharsets.ISO_8859_1);
                int headersEnd = part.indexOf("\r\n\r\n");
                if (headersEnd >= 0 && part.substring(0, headersEnd).contains("filename=")) {
                    byte[] content = Arrays.copyOfRange(body, start + headersEnd + 4, next - 2);
                    synchronized (this) {
                        String path = "/upload/" + (files.size() + 1) + ".jpg";
                        files.put(path, content);
                        url = (url == null ? "" : url + ",") + "http://files.example" + path;
                    }
                }
                at = next;
            }
        }
        if (url != null) {
            synchronized (this) {
                AccountFuncs.uploaded(this, form(ex.getRequestURI().getRawQuery()), url);
            }
        }
        Map<String, String> reply = new HashMap<>();
        reply.put("url", url);
        send(ex, url == null ? 400 : 200, "application/json;charset=UTF-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] stored;
        synchronized (this) {
            stored = files.get(path);
        }
        if (stored != null) {
            send(ex, 200, "image/jpeg", stored);
            return;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
