// Backend replacement (stubs/server) standing in for the app's JSON backend, which cannot be had:
// the server itself: HTTPS API and H5 hosts, HTTP picture host, start/reset/call.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Working stand-in for the app's JSON backend. HTTPS on 127.0.0.1:443 serves the API host
 * (8080.app.example) and the H5 hosts (5000/4000.app.example); HTTP on 127.0.0.1:80 serves the
 * picture host (image.app.example). All state lives in a {@link Store} seeded from data.json.
 */
public class BackendServer {
    private static final String RUNNING = "backend.BackendServer.running";
    private static BackendServer running;

    private final Map<String, Api.Handler> routes = new HashMap<>();
    private final String dataFile = System.getProperty("server.data", "stubs/server/data.json");
    private final byte[] png;
    private Store store;
    private HttpsServer https;
    private HttpServer http;

    private BackendServer() throws Exception {
        Api.register(routes);
        store = new Store(dataFile);
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, 0xFF9A3C);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        png = bytes.toByteArray();
    }

    /** Starts the server once per JVM and returns the running one. */
    public static synchronized BackendServer start() {
        if (running != null) return running;
        // A copy loaded by another class loader (e.g. a different test sandbox) holds the ports: stop it first.
        Object other = System.getProperties().get(RUNNING);
        if (other != null) {
            try {
                other.getClass().getMethod("stop").invoke(other);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            BackendServer s = new BackendServer();
            s.open();
            System.getProperties().put(RUNNING, s);
            running = s;
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("backend server failed to start", e);
        }
    }

    /** Releases both ports. */
    public synchronized void stop() {
        https.stop(0);
        http.stop(0);
        if (running == this) running = null;
    }

    /** Reloads the seed state (tokens, SMS codes, uploads and everything users did are dropped). */
    public synchronized void reset() {
        try {
            store = new Store(dataFile);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last SMS code issued for the phone and business type, or null. */
    public static String lastCode(String phone, String businessType) {
        BackendServer s = running;
        if (s == null) return null;
        synchronized (s) {
            return s.store.lastCode(phone, businessType);
        }
    }

    /** Runs one JSON endpoint in-process (the body carries the token) and returns the envelope. */
    public JSONObject call(String path, JSONObject body) {
        Api.Ctx c = new Api.Ctx(null, body == null ? new JSONObject() : body, body == null ? "" : body.getString("token"));
        return dispatch(path, c);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[server] https://8080.app.example (API), https://5000|4000.app.example (H5) on 127.0.0.1:443;"
                + " http://image.app.example on 127.0.0.1:80");
        new CountDownLatch(1).await();
    }

    private void open() throws Exception {
        char[] pw = System.getProperty("server.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("server.keystore", "target/tls/server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::serveHttps);
        https.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "backend-https")));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this::servePicture);
        http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "backend-http")));
        https.start();
        http.start();
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private JSONObject dispatch(String path, Api.Ctx req) {
        Api.Handler h = routes.get(path);
        synchronized (this) {
            Api.Ctx c = req;
            c.s = store;
            try {
                if (h == null) throw new Api.Error(404, "接口不存在：" + path);
                Object data = h.handle(c);
                return Api.obj("code", 0, "message", "", "data", data == null ? new JSONObject() : data);
            } catch (Api.Error e) {
                return Api.obj("code", e.code, "message", e.getMessage(), "data", new JSONObject());
            } catch (RuntimeException e) {
                e.printStackTrace();
                return Api.obj("code", 500, "message", "服务器错误：" + e, "data", new JSONObject());
            }
        }
    }

    private void serveHttps(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase();
            String path = ex.getRequestURI().getPath();
            if (host.startsWith("5000.") || host.startsWith("4000.")) {
                send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] raw = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            boolean multipart = type.startsWith("multipart/");
            String text = multipart ? "" : new String(raw, StandardCharsets.UTF_8).trim();
            JSONObject body = text.startsWith("{") ? JSON.parseObject(text) : new JSONObject();
            String token = body.getString("token");
            if (token == null || token.isEmpty()) token = ex.getRequestHeaders().getFirst("token");
            Api.Ctx req = new Api.Ctx(null, body, token);
            if (multipart) multipart(raw, type, req);
            JSONObject out = dispatch(path, req);
            send(ex, 200, "application/json; charset=utf-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            String err = Api.obj("code", 500, "message", "服务器错误：" + e, "data", new JSONObject()).toJSONString();
            send(ex, 200, "application/json; charset=utf-8", err.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Takes the first file part of a multipart/form-data body. */
    private static void multipart(byte[] raw, String contentType, Api.Ctx req) {
        String boundary = contentType.replaceAll("(?i)^.*boundary=\"?([^\";]+)\"?.*$", "$1");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(raw, delim, 0);
        while (start >= 0) {
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd);
            if (headEnd < 0 || next < 0) return;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            String name = head.replaceAll("(?s)^.*?\\bname=\"([^\"]*)\".*$", "$1");
            if (head.contains("filename=")) {
                req.partName = name;
                req.partFile = head.replaceAll("(?s)^.*filename=\"([^\"]*)\".*$", "$1");
                req.partData = java.util.Arrays.copyOfRange(raw, headEnd + 4, next);
                return;
            }
            start = next + 2;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        if (from < 0) return -1;
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int k = 0; k < b.length; k++) if (a[i + k] != b[k]) continue outer;
            return i;
        }
        return -1;
    }

    /** A small H5 page; known detail paths show their record, anything else names the path. */
    private String page(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        String title = p.isEmpty() ? "首页" : p, text = "";
        synchronized (this) {
            String id = p.substring(p.lastIndexOf('/') + 1);
            JSONObject hit;
            if (p.startsWith("jobs/jobDetail/") && (hit = store.job(id)) != null) {
                title = hit.getString("name");
                text = hit.getString("money") + hit.getString("payUnit") + " · " + hit.getString("workTime") + " · "
                        + hit.getString("address") + "\n" + hit.getString("description");
            } else if (p.startsWith("my/jobDetail/") && (hit = Store.find(store.relations, "rId", id)) != null) {
                JSONObject j = store.job(hit.getString("jobId"));
                title = j.getString("name");
                text = "报名状态：" + JobApi.STATUS_NAMES[Integer.parseInt(hit.getString("status"))];
            } else if (p.startsWith("news/detail/") && (hit = Store.find(MiscApi.seedList(store, "news"), "newsId", id)) != null) {
                title = hit.getString("title");
                text = hit.getString("content");
            } else if (p.startsWith("helpfeedback/help/helpcon/")
                    && (hit = Store.find(MiscApi.seedList(store, "questions"), "questionId", id)) != null) {
                title = hit.getString("title");
                text = hit.getString("answer");
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><p>" + esc(text).replace("\n", "<br>") + "</p><p>/" + esc(p) + "</p></body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Picture host: uploaded files by path; any other image path answers a small PNG, an .apk path a small zip. */
    private void servePicture(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getPath(), "UTF-8");
        byte[] file;
        synchronized (this) {
            file = store.files.get(path);
        }
        String lower = path.toLowerCase();
        if (file != null) {
            String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".amr") ? "audio/amr"
                    : lower.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
            send(ex, 200, type, file);
        } else if (lower.matches(".*\\.(png|jpe?g|gif|webp)$")) {
            send(ex, 200, "image/png", png);
        } else if (lower.endsWith(".apk")) {
            // The update answer's download URL: no real APK, a small zip archive stands in for it.
            send(ex, 200, "application/vnd.android.package-archive", apk(path));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A one-entry zip archive naming the requested path. */
    private static byte[] apk(String path) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("placeholder.txt"));
            zip.write(("placeholder for " + path).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        ex.close();
    }
}
