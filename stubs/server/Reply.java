// Part of the replacement server that stands in for the app's backend, which cannot be had:
// the reply envelopes, paging and a plain H5 page.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * One envelope serves both families the app reads: {"code":"200","status":1,"msg","message","data"}.
 * code is the JSON string "200" (three callers read it through a Map as a String; bean readers
 * accept it as an int too). Status-family readers want data as an array, single records too.
 */
public final class Reply {

    private Reply() {
    }

    /** Success with data [] and msg 成功. */
    public static JSONObject ok() {
        return ok("成功", new JSONArray());
    }

    public static JSONObject ok(Object data) {
        return ok("成功", data);
    }

    public static JSONObject ok(String msg, Object data) {
        return envelope("200", 1, msg, data);
    }

    /** Failure: code "500", status 0, the message in msg and message, data []. */
    public static JSONObject fail(String msg) {
        return envelope("500", 0, msg, new JSONArray());
    }

    private static JSONObject envelope(String code, int status, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("status", status);
        o.put("msg", msg);
        o.put("message", msg);
        o.put("data", data);
        return o;
    }

    /**
     * The page of rows the request asks for: page number from "page" or "PageIndex" (from 1),
     * size from "limit" or "PageSize" (default 10); past the end an empty array. Without a page
     * number, all rows.
     */
    public static JSONArray page(Req req, List<?> rows) {
        JSONArray out = new JSONArray();
        String key = req.get("page") != null ? "page" : "PageIndex";
        if (req.str(key).isEmpty()) {
            out.addAll(rows);
            return out;
        }
        int size = Math.max(1, req.getInt("limit", req.getInt("PageSize", 10)));
        int from = (Math.max(1, req.getInt(key, 1)) - 1) * size;
        for (int i = from; i < rows.size() && i < from + size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** The rows with just these keys, and their file (a relative path) as an absolute URL. */
    public static JSONArray withFile(Req req, List<JSONObject> rows, String file, String... keys) {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) {
            out.add(Db.pick(row, keys).fluentPut(file, req.abs(row.getString(file))));
        }
        return out;
    }

    /** A plain H5 page. */
    public static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }
}
