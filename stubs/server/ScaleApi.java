// Part of the replacement server that stands in for the app's backend, which cannot be had:
// body-scale measurements, reports, curves, the scale pop-up ads and family members.
//
// Table "measurement", one record per weighing the app uploads:
//   id, userId, userInfoId ("0" = the account owner, else a userInfo id), date "yyyy-MM-dd",
//   time "HH:mm:ss", weight, bfr, bmi, sfr, uvi, rom, bmr, bm, vwc, bodyAge, pp (strings as sent),
//   type "1" morning (before noon) / "2" evening, addWeight / addBfr the signed change from the
//   same person's previous weighing ("+0.50", "-1.20"; the first one "+0.00").
// Table "userInfo": id, userId, type "1" the owner's profile / "2" a family member, headImg,
//   relation, sex "1"/"2", nickname, height, weight, waistline, birthday "yyyy-MM-dd".
// Table "scaleAdv" (seed): id, kind "home" (scale page) / "weighing" (after a weighing), img
//   (relative), title. Its id is the ad page's id (index/news?ID=).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ScaleApi {
    private static final String[] METRICS = {"weight", "bfr", "bmi", "sfr", "uvi", "rom", "bmr", "bm", "vwc", "bodyAge", "pp"};
    /** The curve screen's tabs, status 1..10 in its order: 体重 BMI 肌肉率 蛋白质 骨量 体脂率 水分 基础代谢 身体年龄 内脏脂肪. */
    private static final String[] CURVES = {"weight", "bmi", "rom", "pp", "bm", "bfr", "vwc", "bmr", "bodyAge", "uvi"};

    private ScaleApi() {
    }

    static void register(MdyxServer s) {
        s.api("uploadData/addUploadData", ScaleApi::addMeasurement);
        s.api("uploadData/getUploadDataDay", req -> {
            Map<String, JSONObject> byType = new LinkedHashMap<>();
            for (JSONObject row : measurements(req.str("userId"), "0")) {
                if (row.getString("date").equals(LocalDate.now().toString())) {
                    byType.put(row.getString("type"), new JSONObject(true).fluentPut("type", row.get("type"))
                            .fluentPut("weight", Double.parseDouble(row.getString("weight"))));
                }
            }
            return Reply.ok(new JSONArray(new ArrayList<>(byType.values())));
        });
        s.api("uploadHistory/getUploadHistoryList", ScaleApi::monthList);
        s.api("uploadData/getUploadDataInfoById", req -> {
            JSONObject row = req.str("id").isEmpty() ? null : Db.find("measurement", "id", req.str("id"));
            return row == null ? Reply.fail("记录不存在") : Reply.ok(new JSONArray().fluentAdd(Db.pick(row, METRICS)));
        });
        s.api("uploadHistory/getCurveList", ScaleApi::curve);
        s.api("news/getHomeNews", req -> ads("home"));
        s.api("news/getWeighingNews", req -> ads("weighing"));
        s.api("userInfo/getUserInfoListByUserId", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject member : Db.where("userInfo", "userId", req.str("userId"))) {
                if ("2".equals(member.getString("type"))) {
                    out.add(Db.pick(member, "id", "nickname", "height", "sex").fluentPut("age", age(member.getString("birthday"))));
                }
            }
            return Reply.ok(out);
        });
        s.api("userInfo/getUserInfoById", req -> {
            JSONObject member = req.str("id").isEmpty() ? null : Db.find("userInfo", "id", req.str("id"));
            return member == null ? Reply.fail("成员不存在") : Reply.ok(new JSONArray().fluentAdd(member));
        });
        s.api("userInfo/addUserInfo", req -> {
            if (req.str("userId").isEmpty() || Db.find("user", "id", req.str("userId")) == null) {
                return Reply.fail("用户不存在");
            }
            JSONObject member = Db.insert("userInfo", new JSONObject(true).fluentPut("userId", req.str("userId"))
                    .fluentPut("type", req.str("type").isEmpty() ? "2" : req.str("type")));
            return Reply.ok("添加成功", new JSONArray().fluentAdd(profile(member, req)));
        });
        s.api("userInfo/editUserInfo", req -> {
            JSONObject member = req.str("id").isEmpty() ? null : Db.find("userInfo", "id", req.str("id"));
            return member == null ? Reply.fail("成员不存在") : Reply.ok("修改成功", new JSONArray().fluentAdd(profile(member, req)));
        });
    }

    /** Sets the profile fields the request carries (relation stays when an edit does not send it). */
    private static JSONObject profile(JSONObject member, Req req) {
        for (String key : new String[]{"headImg", "relation", "sex", "nickname", "height", "weight", "waistline", "birthday"}) {
            if (req.get(key) != null || member.get(key) == null) {
                member.put(key, req.str(key));
            }
        }
        return member;
    }

    static String age(String birthday) {
        try {
            return String.valueOf(Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears());
        } catch (DateTimeParseException e) {
            return "0";
        }
    }

    /** The person's weighings, oldest first. */
    private static List<JSONObject> measurements(String userId, String userInfoId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : Db.where("measurement", "userId", userId)) {
            if (row.getString("userInfoId").equals(userInfoId)) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JSONObject r) -> r.getString("date")).thenComparing(r -> r.getString("time")));
        return rows;
    }

    private static Object addMeasurement(Req req) {
        String userInfoId = req.str("userInfoId").isEmpty() ? "0" : req.str("userInfoId");
        String date = req.str("date");
        String time = req.str("time");
        JSONObject member = Db.find("userInfo", "id", userInfoId);
        if (req.str("userId").isEmpty() || Db.find("user", "id", req.str("userId")) == null) {
            return Reply.fail("用户不存在");
        } else if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || !time.matches("\\d{2}:\\d{2}(:\\d{2})?")) {
            return Reply.fail("测量时间错误");
        } else if (!userInfoId.equals("0") && (member == null || !req.str("userId").equals(member.getString("userId")))) {
            return Reply.fail("成员不存在");
        }
        JSONObject row = new JSONObject(true).fluentPut("userId", req.str("userId")).fluentPut("userInfoId", userInfoId)
                .fluentPut("date", date).fluentPut("time", time);
        for (String key : METRICS) {
            try {
                Double.parseDouble(req.str(key));
                row.put(key, req.str(key).trim());
            } catch (NumberFormatException e) {
                return Reply.fail("数据错误: " + key);
            }
        }
        row.put("type", Integer.parseInt(time.substring(0, 2)) < 12 ? "1" : "2");
        JSONObject previous = null;
        for (JSONObject other : measurements(req.str("userId"), userInfoId)) {
            if ((other.getString("date") + other.getString("time")).compareTo(date + time) <= 0) {
                previous = other;
            }
        }
        row.put("addWeight", change(row, previous, "weight"));
        row.put("addBfr", change(row, previous, "bfr"));
        Db.insert("measurement", row);
        MdyxServer.log("measurement " + row.get("id") + " of user " + row.get("userId") + "/" + userInfoId + ": " + row.get("weight") + "kg");
        return Reply.ok("上传成功", new JSONArray());
    }

    private static String change(JSONObject row, JSONObject previous, String key) {
        double diff = previous == null ? 0 : row.getDoubleValue(key) - previous.getDoubleValue(key);
        return String.format("%+.2f", diff);
    }

    /** The weighings of one month ("yue": "2024-3"), newest first. */
    private static Object monthList(Req req) {
        String[] yue = req.str("yue").split("-");
        if (yue.length != 2 || !yue[0].matches("\\d{4}") || !yue[1].matches("\\d{1,2}")) {
            return Reply.fail("月份错误");
        }
        String month = String.format("%s-%02d-", yue[0], Integer.parseInt(yue[1]));
        String userInfoId = req.str("userInfoId").isEmpty() ? "0" : req.str("userInfoId");
        JSONArray out = new JSONArray();
        for (JSONObject row : measurements(req.str("userId"), userInfoId)) {
            if (row.getString("date").startsWith(month)) {
                out.add(0, Db.pick(row, "date", "time", "weight", "bfr", "addWeight", "addBfr").fluentPut("dataId", row.get("id")));
            }
        }
        return Reply.ok(out);
    }

    /**
     * One metric of the owner's weighings over a period (type 1 this week, 2 this month, 4 this
     * quarter, 5 this year, 3 beginTime..endTime), the last value of each day; a quarter or a year
     * has the last value of each month ("yyyy-MM").
     */
    private static Object curve(Req req) {
        int status = req.getInt("status", 0);
        if (status < 1 || status > CURVES.length) {
            return Reply.fail("参数错误");
        }
        LocalDate today = LocalDate.now();
        LocalDate from;
        LocalDate to = today;
        switch (req.str("type")) {
            case "1":
                from = today.minusDays(today.getDayOfWeek().getValue() - 1);
                break;
            case "2":
                from = today.withDayOfMonth(1);
                break;
            case "4":
                from = today.withMonth((today.getMonthValue() - 1) / 3 * 3 + 1).withDayOfMonth(1);
                break;
            case "5":
                from = today.withDayOfYear(1);
                break;
            case "3":
                try {
                    from = LocalDate.parse(req.str("beginTime"));
                    to = LocalDate.parse(req.str("endTime"));
                } catch (DateTimeParseException e) {
                    return Reply.fail("请选择日期");
                }
                break;
            default:
                return Reply.fail("参数错误");
        }
        boolean byMonth = req.str("type").equals("4") || req.str("type").equals("5");
        Map<String, String> points = new LinkedHashMap<>();
        for (JSONObject row : measurements(req.str("userId"), "0")) {
            String date = row.getString("date");
            if (date.compareTo(from.toString()) >= 0 && date.compareTo(to.toString()) <= 0) {
                points.put(byMonth ? date.substring(0, 7) : date, row.getString(CURVES[status - 1]));
            }
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, String> point : points.entrySet()) {
            out.add(new JSONObject(true).fluentPut("time", point.getKey()).fluentPut("allData", point.getValue()));
        }
        return Reply.ok(out);
    }

    private static Object ads(String kind) {
        JSONArray out = new JSONArray();
        for (JSONObject ad : Db.where("scaleAdv", "kind", kind)) {
            out.add(Db.pick(ad, "id", "img", "title"));
        }
        return Reply.ok(out);
    }
}
