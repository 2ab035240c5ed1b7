// Part of the replacement server that stands in for the app's backend, which cannot be had:
// its in-memory tables, seeded from stubs/server/seed.json.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Tables of JSON records by name, created on demand. The seed file's top-level keys are table
 * names, each holding an array of records. Ids are ints from one counter above every seeded id.
 * Values are compared as strings, since the app sends every value as a string.
 */
public final class Db {
    /** The seed file, relative to the working directory (the repository root). */
    static final String SEED = "stubs/server/seed.json";
    private static final Map<String, List<JSONObject>> TABLES = new HashMap<>();
    private static int lastId;
    private static boolean seeded;

    private Db() {
    }

    public static synchronized List<JSONObject> table(String name) {
        return TABLES.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public static synchronized int nextId() {
        return ++lastId;
    }

    /** The first record whose key equals the value (as strings), or null. */
    public static synchronized JSONObject find(String table, String key, Object value) {
        List<JSONObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Every record whose key equals the value (as strings), in table order. */
    public static synchronized List<JSONObject> where(String table, String key, Object value) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (value != null && row.get(key) != null && String.valueOf(row.get(key)).equals(String.valueOf(value))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Adds the record, giving it a new "id" when it has none; returns it. */
    public static synchronized JSONObject insert(String table, JSONObject row) {
        if (row.get("id") == null) {
            row.put("id", nextId());
        }
        table(table).add(row);
        return row;
    }

    /** The time records are stamped with, as the app shows it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A copy of the record with just these keys (a missing one as ""). */
    public static JSONObject pick(JSONObject row, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String key : keys) {
            Object v = row.get(key);
            out.put(key, v == null ? "" : v);
        }
        return out;
    }

    static synchronized void seed() {
        if (seeded) {
            return;
        }
        seeded = true;
        String text = null;
        try {
            Path file = Paths.get(System.getProperty("server.seed", SEED));
            if (Files.exists(file)) {
                text = Files.readString(file, UTF_8);
            } else {
                try (InputStream in = Db.class.getResourceAsStream("seed.json")) {
                    text = in == null ? null : new String(in.readAllBytes(), UTF_8);
                }
            }
        } catch (IOException e) {
            MdyxServer.log("seed not read: " + e);
        }
        if (text == null) {
            MdyxServer.log("no seed file " + SEED + ": starting with empty tables");
            return;
        }
        JSONObject root = JSON.parseObject(text);
        for (String name : root.keySet()) {
            JSONArray rows = root.getJSONArray(name);
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                table(name).add(row);
                if (row.get("id") instanceof Integer) {
                    lastId = Math.max(lastId, row.getIntValue("id"));
                }
            }
        }
    }
}
