// Part of the replacement server that stands in for the app's backend, which cannot be had:
// the HTTP server, its routes and its log.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Listens on 127.0.0.1. Paths under /api/ go to the API handlers the area classes register with
 * {@link #api} (keys without "/api/", duplicate slashes collapsed, any case: "login/check",
 * "User/GetUserIDByPhone.ashx"; "/api/" alone is the path ""); /files/NAME (anywhere in the
 * path) serves a placeholder file; every other path goes to the H5 pages registered with
 * {@link #page} ("index/news"). Anything else answers 404.
 */
public final class MdyxServer {
    private static final Map<Integer, MdyxServer> RUNNING = new HashMap<>();
    private static final List<String> LOG = new ArrayList<>();
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private final Map<String, Handler> apis = new HashMap<>();
    private final Map<String, Handler> pages = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;

    /** Starts on the port of the setting server.port (default 8787) and blocks. */
    public static void main(String[] args) throws InterruptedException {
        start(Integer.getInteger("server.port", 8787));
        Thread.currentThread().join();
    }

    /** Starts in the background, or returns the server already running on this port. */
    public static synchronized MdyxServer start(int port) {
        String key = "mdyx.server." + port;
        Object owner = System.getProperties().get(key);
        MdyxServer running = RUNNING.get(port);
        if (running != null && owner == running.http) {
            return running;
        }
        // The port is held by a copy of this class from another class loader (another
        // Robolectric sandbox): that copy's data is not this one's, so take the port over.
        if (owner instanceof HttpServer) {
            ((HttpServer) owner).stop(0);
        }
        try {
            running = new MdyxServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        RUNNING.put(port, running);
        System.getProperties().put(key, running.http);
        return running;
    }

    private MdyxServer(int port) throws IOException {
        Db.seed();
        AccountApi.register(this);
        HomeApi.register(this);
        NewsApi.register(this);
        ShopApi.register(this);
        ScaleApi.register(this);
        PlanApi.register(this);
        StaffApi.register(this);
        AreaApi.register(this);
        MineApi.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "mdyx-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        log("listening on http://127.0.0.1:" + port + "/");
    }

    public void stop() {
        synchronized (MdyxServer.class) {
            int port = http.getAddress().getPort();
            RUNNING.remove(port, this);
            System.getProperties().remove("mdyx.server." + port, http);
            http.stop(0);
            pool.shutdown();
        }
    }

    /** Registers an API handler: path as in CommonUrl, e.g. "login/check" or "/api/login/check_flag". */
    public void api(String path, Handler handler) {
        add(apis, apiKey(path), handler);
    }

    /** Registers an H5 page handler, e.g. "index/news" (the page reads its id from the query). */
    public void page(String path, Handler handler) {
        add(pages, pageKey(path), handler);
    }

    /** Prints a line of the server's log (SMS codes and other notes) and keeps it. */
    public static void log(String line) {
        System.out.println("[mdyx-server] " + line);
        synchronized (LOG) {
            LOG.add(line);
        }
    }

    public static List<String> logLines() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    private static void add(Map<String, Handler> map, String key, Handler handler) {
        if (map.put(key, handler) != null) {
            throw new IllegalStateException("two handlers for " + key);
        }
    }

    private static String pageKey(String path) {
        String p = path.replaceAll("/+", "/").toLowerCase(Locale.ROOT);
        p = p.startsWith("/") ? p.substring(1) : p;
        return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private static String apiKey(String path) {
        String p = pageKey(path);
        while (p.equals("api") || p.startsWith("api/")) {
            p = p.length() > 3 ? p.substring(4) : "";
        }
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        // not getPath(): a path starting with "//" would lose its first segment as an authority
        String raw = ex.getRequestURI().getRawSchemeSpecificPart();
        String path = URLDecoder.decode(raw.split("\\?")[0].replace("+", "%2B"), UTF_8);
        String key = pageKey(path);
        try {
            Object out = null;
            if (key.startsWith("files/") || key.contains("/files/")) {
                out = file(path.substring(path.toLowerCase(Locale.ROOT).lastIndexOf("files/") + 6));
            } else {
                boolean api = key.equals("api") || key.startsWith("api/");
                Req req = new Req(ex, api ? apiKey(path) : key);
                log("request " + path + " " + req.params());
                Handler handler = (api ? apis : pages).get(req.path);
                if (handler != null) {
                    synchronized (Db.class) {
                        out = handler.handle(req);
                    }
                }
            }
            if (out == null) {
                log("404 " + path);
            }
            write(ex, out == null ? 404 : 200, out == null ? "not found: " + path : out, key);
        } catch (Exception e) {
            log("error on " + path + ": " + e);
            write(ex, 500, Reply.fail("服务器错误"), key);
        } finally {
            ex.close();
        }
    }

    private static void write(HttpExchange ex, int status, Object out, String key) throws IOException {
        String type;
        byte[] body;
        if (out instanceof JSON) {
            type = "application/json; charset=UTF-8";
            body = JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8);
        } else if (out instanceof byte[]) {
            type = key.endsWith(".mp4") ? "video/mp4" : key.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : key.matches(".*\\.(png|jpe?g|gif|webp)") ? "image/png" : "application/octet-stream";
            body = (byte[]) out;
        } else {
            type = "text/html; charset=UTF-8";
            body = String.valueOf(out).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    /** Keeps a file the app uploaded: it is served as /files/NAME from then on. */
    static void putFile(String name, byte[] data) {
        FILES.put(name, data);
    }

    /** A placeholder for any file name: a small solid PNG for images (colour from the name), a few bytes otherwise. */
    private static byte[] file(String name) {
        if (name.isEmpty()) {
            return null;
        }
        return FILES.computeIfAbsent(name, n -> {
            if (!n.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif|webp)")) {
                return ("placeholder " + n).getBytes(UTF_8);
            }
            int[] pixels = new int[48 * 48];
            Arrays.fill(pixels, Color.HSBtoRGB((n.hashCode() & 0xff) / 256f, 0.45f, 0.85f));
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 48, 48, pixels, 0, 48);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return png.toByteArray();
        });
    }
}
