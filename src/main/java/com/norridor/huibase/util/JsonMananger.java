/*
 * Wraps fastjson parsing so that a reply which does not parse comes back as an HttpException, and
 * a map request never returns null.
 */
package com.norridor.huibase.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norridor.huibase.BaseAsyncManager.HttpException;

import java.util.Map;

/**
 * JSON text to beans and maps (fastjson).
 */
public class JsonMananger {

    public static <T> T jsonToBean(String json, Class<T> cls) throws HttpException {
        try {
            T bean = JSON.parseObject(json, cls);
            // A parse that yields no object is reported as an empty reply instead of returning
            // null.
            if (bean == null) {
                throw new HttpException(-2, "empty reply");
            }
            return bean;
        } catch (RuntimeException e) {
            throw new HttpException("reply does not parse: " + json, e);
        }
    }

    public static Map<String, Object> jsonToMap(String json) {
        JSONObject map = JSON.parseObject(json);
        return map == null ? new JSONObject() : map;
    }
}
