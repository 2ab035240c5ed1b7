// Part of the replacement server that stands in for the app's backend, which cannot be had:
// the area list calls.
//
// Table "area", one row per district: {province, city, district}; a city with no districts has
// district "", a province with no cities has city "". GetAreaList.ashx answers them nested as the
// city chooser parses them: data [{shengName, shiList [{shiName, quList [{quName}]}]}], in table
// order.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class AreaApi {

    private AreaApi() {
    }

    static void register(MdyxServer s) {
        s.api("GetAreaList.ashx", req -> Reply.ok(areas()));
    }

    private static JSONArray areas() {
        JSONArray provinces = new JSONArray();
        Map<String, JSONArray> cities = new LinkedHashMap<>();
        Map<String, JSONArray> districts = new LinkedHashMap<>();
        for (JSONObject row : Db.table("area")) {
            String province = row.getString("province");
            JSONArray shiList = cities.computeIfAbsent(province, k -> {
                JSONArray list = new JSONArray();
                provinces.add(new JSONObject(true).fluentPut("shengName", province).fluentPut("shiList", list));
                return list;
            });
            String city = row.getString("city");
            if (city == null || city.isEmpty()) {
                continue;
            }
            JSONArray quList = districts.computeIfAbsent(province + "/" + city, k -> {
                JSONArray list = new JSONArray();
                shiList.add(new JSONObject(true).fluentPut("shiName", city).fluentPut("quList", list));
                return list;
            });
            String district = row.getString("district");
            if (district != null && !district.isEmpty()) {
                quList.add(new JSONObject(true).fluentPut("quName", district));
            }
        }
        return provinces;
    }
}
