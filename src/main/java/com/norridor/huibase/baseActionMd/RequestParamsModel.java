package com.norridor.huibase.baseActionMd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Request bodies: the parameters as a JSON object of strings.
 */
public class RequestParamsModel {

    public static String commonRequestParamsToJson(Map<String, ?> params) {
        return new JSONObject(new java.util.LinkedHashMap<String, Object>(params)).toJSONString();
    }

    /** The parameters plus the chosen items under "list". */
    public static String commonRequestParamsToJsonAry(Map params, List<?> items) {
        JSONObject json = new JSONObject(new java.util.LinkedHashMap<String, Object>(params));
        json.put("list", JSON.toJSON(items));
        return json.toJSONString();
    }
}
