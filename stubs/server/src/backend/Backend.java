// Stand-in for the app's server: a local HTTP server (JDK com.sun.net.httpserver) answering every host the app calls.
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class Backend {
    private static HttpServer server;
    private static volatile Store store;
    private static String url;
    /** While set, every call is dropped unanswered, as when the network fails. */
    public static volatile boolean down;
    /** While set, answers go out chunked, without a Content-Length, as many servers send them. */
    public static volatile boolean unsized;

    private Backend() { }

    /** Starts the server once on 127.0.0.1 (free port), points the app at it and returns its URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                url = "http://127.0.0.1:" + server.getAddress().getPort();
                store = new Store(url);
                server.createContext("/", Backend::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("miluo.server", url);
        System.setProperty("miluo.mall", url);
        System.setProperty("miluo.map", url);
        return url;
    }

    public static Store store() { return store; }

    /** Reloads the seed. */
    public static synchronized void reset() {
        try {
            down = false;
            unsized = false;
            store = new Store(url == null ? start() : url);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            if (down) return;
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Store st = store;
            Api api = new Api(st);
            if (ctype.startsWith("multipart/form-data")) multipart(body, ctype.substring(ctype.indexOf("boundary=") + 9), api);
            else form(new String(body, StandardCharsets.UTF_8), p);
            String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
            if (!p.containsKey("token") && cookie.contains("token=")) p.put("token", cookie.replaceAll(".*token=([^;]*).*", "$1"));
            if (path.startsWith("/files/")) { file(ex, st, path.substring(7)); return; }
            if (path.startsWith("/geoconv/")) { send(ex, 200, "application/json; charset=utf-8", geoconv(p).getBytes(StandardCharsets.UTF_8)); return; }
            String key = path.startsWith("/notify/") ? "notify" : path.endsWith(".php") && !path.equals("/index.php") ? path
                    : (p.containsKey("c") ? p.get("c") : "index") + "/" + p.get("a");
            Object out;
            String message, code = "0";
            synchronized (st) {
                try {
                    out = api.call(key, p);
                    message = api.msg;
                } catch (Api.Fail f) {
                    out = "";
                    message = f.getMessage();
                    code = f.code;
                } catch (Exception e) {
                    e.printStackTrace();
                    out = "";
                    message = "服务器错误：" + e;
                    code = "-1";
                }
            }
            if (api.cookie != null) ex.getResponseHeaders().add("Set-Cookie", api.cookie);
            if (out instanceof byte[]) send(ex, 200, "application/vnd.android.package-archive", (byte[]) out);
            else if (out instanceof String && !((String) out).isEmpty()) send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            else {
                JSONObject action = new JSONObject().put("result", out instanceof JSONObject ? "ok" : "fail").put("message", message).put("errcode", code).put("backdata", out);
                send(ex, 200, "application/json; charset=utf-8", new JSONObject().put("action", action).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** "k=v&k=v", URL-decoded as UTF-8 as a real server does; the literal "null" means absent. */
    private static void form(String s, Map<String, String> p) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0) continue;
            String v = URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            if (!v.equals("null")) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), v);
        }
    }

    /** One file part, as UploadImageNetwork sends it. */
    private static void multipart(byte[] body, String boundary, Api api) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int head = text.indexOf("\r\n\r\n"), end = text.lastIndexOf("\r\n--" + boundary);
        if (head < 0 || end < head) return;
        String h = text.substring(0, head);
        api.fileName = h.contains("filename=\"") ? h.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : null;
        api.fileData = java.util.Arrays.copyOfRange(body, head + 4, end);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("X-Android-Response-Source", "NETWORK " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : unsized ? 0 : data.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(data); }
    }

    /** Stored files; "c/RRGGBB.png" is a solid-colour picture made on demand. */
    private static void file(HttpExchange ex, Store st, String name) throws Exception {
        byte[] data;
        synchronized (st) {
            data = st.files.get(name);
            if (data == null && name.matches("c/[0-9a-fA-F]{6}\\.png")) {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = img.createGraphics();
                g.setColor(new Color(Integer.parseInt(name.substring(2, 8), 16)));
                g.fillRect(0, 0, 64, 64);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                st.files.put(name, data = out.toByteArray());
            }
        }
        if (data == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", data);
    }

    /** GCJ-02 to BD-09, answered like the map service: {status, result[{x, y}]}. */
    private static String geoconv(Map<String, String> p) throws Exception {
        // Only the first longitude,latitude pair in coords is converted and any later pairs are
        // dropped, whereas the map service's conversion returns one result for each
        // semicolon-separated pair it is given.
        String[] c = String.valueOf(p.get("coords")).split("[,;]");
        if (c.length < 2) return new JSONObject().put("status", "1").put("message", "coords needed").toString();
        double x = Store.dbl(c[0]), y = Store.dbl(c[1]), xpi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xpi), t = Math.atan2(y, x) + 0.000003 * Math.cos(x * xpi);
        JSONObject r = new JSONObject().put("x", z * Math.cos(t) + 0.0065).put("y", z * Math.sin(t) + 0.006);
        return new JSONObject().put("status", "0").put("result", new JSONArray().put(r)).toString();
    }
}
