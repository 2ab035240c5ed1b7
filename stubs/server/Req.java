// Part of the replacement server that stands in for the app's backend, which cannot be had:
// one request's parameters, merged from the query string and the body.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * All parameters as strings: the query string, a JSON object body, urlencoded or multipart form
 * fields and, when a form field "data" holds a JSON object (the .ashx calls), its keys too.
 * A JSON array body gives no parameters; read it with {@link #body()}.
 */
public final class Req {
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    /** The matched path, lower case, without "/api/" (e.g. "login/check", "index/news"). */
    public final String path;
    private final String body;
    private final String base;
    private final Map<String, String> params = new LinkedHashMap<>();

    Req(HttpExchange ex, String path) throws IOException {
        this.path = path;
        body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
        form(ex.getRequestURI().getRawQuery());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = body.trim();
        if (text.startsWith("{")) {
            json(JSON.parseObject(text));
        } else if (type.toLowerCase().startsWith("multipart/")) {
            multipart(text, "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (!text.startsWith("[")) {
            form(text);
        }
        String data = params.get("data");
        if (data != null && data.trim().startsWith("{")) {
            json(JSON.parseObject(data));
        }
    }

    /** The value, or null when absent; a key differing only in case is taken when the exact one is missing. */
    public String get(String key) {
        String value = params.get(key);
        if (value == null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().equalsIgnoreCase(key)) {
                    return e.getValue();
                }
            }
        }
        return value;
    }

    /** The value, or "" when absent. */
    public String str(String key) {
        String value = get(key);
        return value == null ? "" : value;
    }

    public int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The raw body text. */
    public String body() {
        return body;
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** The server's own address as the client reached it, e.g. "http://127.0.0.1:8787/". */
    public String base() {
        return base;
    }

    /** An absolute URL for a relative file path such as "files/goods1.png" (absolute ones are kept). */
    public String abs(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path == null ? "" : path;
        }
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    private void json(JSONObject object) {
        if (object != null) {
            for (Map.Entry<String, Object> e : object.entrySet()) {
                Object v = e.getValue();
                params.put(e.getKey(), v == null ? "" : v instanceof String ? (String) v : JSON.toJSONString(v));
            }
        }
    }

    private void form(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
    }

    private void multipart(String text, String boundary) {
        for (String part : text.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = PART_NAME.matcher(part);
            if (head > 0 && m.find() && m.start() < head) {
                params.put(m.group(1), part.substring(head + 4).replaceAll("\r\n$", ""));
            }
        }
    }
}
