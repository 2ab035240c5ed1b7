// Part of the replacement server that stands in for the app's backend, which cannot be had:
// the mine area: the account owner's profile, the health questionnaire, points,
// activities with their H5 pages and the activity sign-up. (Adding and editing a profile record,
// and deleting the account, are ScaleApi's userInfo/* and AccountApi's user/deleteById.)
//
// Table "userInfo" (see ScaleApi): the owner's own profile is the record of type "1".
// Table "healthyDetails": {id, userId, want, weekly, health, diet}, one per user (the option texts
//   the app shows); adding again for a user who has one replaces its answers.
// Table "integralDetails" (seed): {id, userId, content, integral (signed "+20" / "-10"), orderCode,
//   createTime}. The balance is the sum of all entries, the history total the sum of those earned.
// Table "activity" (seed): {id, title, imgUrl (relative), cutoffTime "yyyy-MM-dd HH:mm", content};
//   its id is the H5 page's id (index/activityInfo?ID=).
// Table "orderActivity": {id, userId, activityId, sex, height, weight, health, special, phone,
//   createTime}, one sign-up per user and activity, accepted until the activity's cutoff time.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class MineApi {
    private static final String[] HEALTH = {"want", "weekly", "health", "diet"};

    private MineApi() {
    }

    static void register(MdyxServer s) {
        s.api("userInfo/getUserInfoByUserId", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject info : Db.where("userInfo", "userId", req.str("userId"))) {
                if ("1".equals(info.getString("type"))) {
                    out.add(info);
                }
            }
            return Reply.ok(out);
        });
        s.api("healthyDetails/getHealthyDetailsByUserId",
                req -> Reply.ok(new JSONArray(new ArrayList<>(Db.where("healthyDetails", "userId", req.str("userId"))))));
        s.api("healthyDetails/addHealthyDetails", req -> saveHealth(req, true));
        s.api("healthyDetails/editHealthyDetails", req -> saveHealth(req, false));
        s.api("integralDetails/getIntegralDetailsByUserId", MineApi::points);
        s.api("activity/getActivityList", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject activity : Db.table("activity")) {
                rows.add(Db.pick(activity, "id", "title", "cutoffTime").fluentPut("imgUrl", req.abs(activity.getString("imgUrl"))));
            }
            return Reply.ok(Reply.page(req, rows));
        });
        s.page("index/activityInfo", req -> {
            JSONObject activity = Db.find("activity", "id", req.str("ID"));
            return activity == null ? null : Reply.html(activity.getString("title"), "<img src=\"/" + activity.getString("imgUrl")
                    + "\" width=\"100%\"><p>报名截止：" + activity.getString("cutoffTime") + "</p><p>" + activity.getString("content") + "</p>");
        });
        s.api("orderActivity/addOrderActivity", MineApi::signUp);
    }

    private static Object saveHealth(Req req, boolean add) {
        JSONObject row = Db.find("healthyDetails", "userId", req.str("userId"));
        if (req.str("userId").isEmpty() || Db.find("user", "id", req.str("userId")) == null) {
            return Reply.fail("用户不存在");
        } else if (row == null && !add) {
            return Reply.fail("暂无健康信息");
        }
        for (String key : HEALTH) {
            if (req.str(key).isEmpty()) {
                return Reply.fail("请完善信息");
            }
        }
        if (row == null) {
            row = Db.insert("healthyDetails", new JSONObject(true).fluentPut("userId", req.str("userId")));
        }
        for (String key : HEALTH) {
            row.put(key, req.str(key));
        }
        return Reply.ok(add ? "保存成功" : "修改成功", new JSONArray());
    }

    /** The user's balance, history total and entries (newest first, a page of them when asked). */
    private static Object points(Req req) {
        List<JSONObject> entries = new ArrayList<>(Db.where("integralDetails", "userId", req.str("userId")));
        entries.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
        BigDecimal balance = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject entry : entries) {
            BigDecimal integral = new BigDecimal(entry.getString("integral"));
            balance = balance.add(integral);
            total = integral.signum() > 0 ? total.add(integral) : total;
        }
        return Reply.ok(new JSONArray().fluentAdd(new JSONObject(true).fluentPut("integral", balance.toPlainString())
                .fluentPut("totalIntegral", total.toPlainString()).fluentPut("list", Reply.page(req, entries))));
    }

    private static Object signUp(Req req) {
        JSONObject activity = req.str("activityId").isEmpty() ? null : Db.find("activity", "id", req.str("activityId"));
        String now = Db.now();
        if (req.str("userId").isEmpty() || Db.find("user", "id", req.str("userId")) == null) {
            return Reply.fail("用户不存在");
        } else if (activity == null) {
            return Reply.fail("活动不存在");
        } else if (activity.getString("cutoffTime").compareTo(now) < 0) {
            return Reply.fail("报名已截止");
        }
        for (JSONObject order : Db.where("orderActivity", "userId", req.str("userId"))) {
            if (order.getString("activityId").equals(req.str("activityId"))) {
                return Reply.fail("您已报名该活动");
            }
        }
        JSONObject order = Db.insert("orderActivity", new JSONObject(true).fluentPut("userId", req.str("userId"))
                .fluentPut("activityId", req.str("activityId")));
        for (String key : new String[]{"sex", "height", "weight", "health", "special", "phone"}) {
            order.put(key, req.str(key).trim());
        }
        order.put("createTime", now);
        MdyxServer.log("user " + order.get("userId") + " signed up for activity " + order.get("activityId"));
        return Reply.ok("报名成功", new JSONArray());
    }
}
