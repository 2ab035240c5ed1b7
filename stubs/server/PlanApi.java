// Part of the replacement server that stands in for the app's backend, which cannot be had:
// the plan area's calls: foods and diet plans, sports plans and their actions, the
// plans a user joined, weight-loss camps and their sign-ups, image upload and the slimming show.
//
// Seed tables (content the app only reads):
//   "foodClass": {id, title}; "food": {id, classId, title, energy (kcal per piece), imgUrl (relative)}
//   "sportsPlan": {id, title, imgUrl (relative), explains, duration, calorie, difficulty (stars)}
//   "sportsAction": {id, planId, actionName, imgs (relative), difficulty, apparatus, position,
//       breathing, action, video (relative)}
//   "slimmingCamp": {id, title, imgUrl (relative), content}
// Tables the app fills:
//   "dietPlan": {id, userId, planEnergy, totalEnergy (sum of energy x num), createTime}
//   "dietPlanItem": {planId, foodId, title, energy, imgUrl, num}
//   "orderPlanSum": {id, userId, planId, createTime}, one per plan a user joined
//   "slimmingOrder": {id, userId, campId, sex, height, weight, health, special, phone, createTime}
//   "slimmingShow": {id, userId, imgUrl (relative), content, createTime}
// Uploaded images are kept as files "upload/N.jpg" and answered as "files/upload/N.jpg".
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

final class PlanApi {

    private PlanApi() {
    }

    static void register(MdyxServer s) {
        s.api("foodClass/getFoodClassInfoList", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject group : Db.table("foodClass")) {
                JSONArray children = Reply.withFile(req, Db.where("food", "classId", group.get("id")), "imgUrl", "id", "title", "energy");
                out.add(new JSONObject(true).fluentPut("title", group.getString("title")).fluentPut("children", children));
            }
            return Reply.ok(out);
        });
        s.api("dietPlan/addDietPlan", PlanApi::addDietPlan);
        s.api("dietPlan/getDietPlanListByUserId", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject plan : newestFirst(Db.where("dietPlan", "userId", req.str("userId")))) {
                out.add(Db.pick(plan, "id", "createTime", "totalEnergy"));
            }
            return Reply.ok(out);
        });
        s.api("dietPlan/getDietPlanInfoById", req -> {
            if (req.str("id").isEmpty() || Db.find("dietPlan", "id", req.str("id")) == null) {
                return Reply.fail("饮食方案不存在");
            }
            return Reply.ok(Reply.withFile(req, Db.where("dietPlanItem", "planId", req.str("id")), "imgUrl", "title", "energy", "num"));
        });
        s.api("sportsPlan/getSportsPlanList", req -> Reply.ok(Reply.withFile(req, Db.table("sportsPlan"), "imgUrl", "id", "title")));
        s.api("sportsPlan/getSportsPlanInfoById", req -> {
            // an unknown plan answers no entry: the app then says the plan is being repaired
            JSONObject plan = Db.find("sportsPlan", "id", req.str("id"));
            if (plan == null) {
                return Reply.ok();
            }
            JSONArray actions = Reply.withFile(req, Db.where("sportsAction", "planId", plan.get("id")), "imgs", "id", "actionName");
            return Reply.ok(new JSONArray().fluentAdd(Db.pick(plan, "imgUrl", "title", "explains", "duration", "calorie")
                    .fluentPut("num", String.valueOf(actions.size())).fluentPut("list", actions)));
        });
        s.api("sportsDetails/getSportsDetailsById", req -> {
            JSONObject action = Db.find("sportsAction", "id", req.str("id"));
            return Reply.ok(action == null ? new JSONArray() : new JSONArray().fluentAdd(Db.pick(action,
                    "difficulty", "apparatus", "position", "breathing", "action", "video", "actionName")));
        });
        s.api("orderPlanSum/addOrderPlanSum", PlanApi::joinPlan);
        s.api("orderPlanSum/mySportsPlan", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject joined : newestFirst(Db.where("orderPlanSum", "userId", req.str("userId")))) {
                JSONObject plan = Db.find("sportsPlan", "id", joined.get("planId"));
                if (plan != null) {
                    out.add(Db.pick(plan, "title", "difficulty").fluentPut("planId", String.valueOf(plan.get("id")))
                            .fluentPut("imgUrl", req.abs(plan.getString("imgUrl"))));
                }
            }
            return Reply.ok(out);
        });
        s.api("slimmingCamp/getSlimmingCampList", req -> Reply.ok(Reply.withFile(req, Db.table("slimmingCamp"), "imgUrl", "id", "title")));
        s.page("index/slimmingInfo", req -> {
            JSONObject camp = Db.find("slimmingCamp", "id", req.str("ID"));
            return camp == null ? null : Reply.html(camp.getString("title"), "<img src=\"/" + camp.getString("imgUrl")
                    + "\" width=\"100%\"><p>" + camp.getString("content") + "</p>");
        });
        s.api("slimmingOrder/addSlimmingOrder", PlanApi::signUpCamp);
        s.api("fileUpload/GenerateImage", req -> {
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(req.str("imgData"));
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            if (image.length == 0) {
                return Reply.fail("图片数据错误");
            }
            String name = "upload/" + Db.nextId() + ".jpg";
            MdyxServer.putFile(name, image);
            MdyxServer.log("image stored as files/" + name + " (" + image.length + " bytes)");
            return Reply.ok("上传成功", new JSONArray().fluentAdd(new JSONObject().fluentPut("imgUrl", "files/" + name)));
        });
        s.api("slimmingShow/getSlimmingShowList", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject show : newestFirst(Db.table("slimmingShow"))) {
                JSONObject user = Db.find("user", "id", show.get("userId"));
                out.add(Db.pick(show, "content", "imgUrl").fluentPut("nickname", user == null ? "" : user.getString("nickname")));
            }
            return Reply.ok(out);
        });
        s.api("slimmingShow/addSlimmingShow", req -> {
            if (noUser(req)) {
                return Reply.fail("用户不存在");
            } else if (req.str("imgUrl").isEmpty()) {
                return Reply.fail("请上传图片");
            } else if (req.str("content").trim().isEmpty()) {
                return Reply.fail("请填写动态内容");
            }
            Db.insert("slimmingShow", new JSONObject(true).fluentPut("userId", req.str("userId"))
                    .fluentPut("imgUrl", req.str("imgUrl")).fluentPut("content", req.str("content")).fluentPut("createTime", Db.now()));
            return Reply.ok("发布成功", new JSONArray());
        });
    }

    /** Stores the plan with the chosen foods (count above 0); its total is energy x count from the food table. */
    private static Object addDietPlan(Req req) {
        if (noUser(req)) {
            return Reply.fail("用户不存在");
        }
        JSONArray chosen;
        try {
            chosen = JSON.parseArray(req.str("list"));
        } catch (JSONException e) {
            chosen = null;
        }
        List<JSONObject> items = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; chosen != null && i < chosen.size(); i++) {
            JSONObject pick = chosen.getJSONObject(i);
            JSONObject food = Db.find("food", "id", pick.getString("id"));
            int num;
            try {
                num = Integer.parseInt(pick.getString("number"));
            } catch (NumberFormatException e) {
                num = -1;
            }
            if (food == null || num < 0) {
                return Reply.fail("食物数据错误");
            } else if (num > 0) {
                items.add(Db.pick(food, "title", "energy", "imgUrl").fluentPut("foodId", food.get("id")).fluentPut("num", String.valueOf(num)));
                total = total.add(new BigDecimal(food.getString("energy")).multiply(BigDecimal.valueOf(num)));
            }
        }
        if (items.isEmpty()) {
            return Reply.fail("请选择饮食产品");
        }
        JSONObject plan = Db.insert("dietPlan", new JSONObject(true).fluentPut("userId", req.str("userId"))
                .fluentPut("planEnergy", req.str("planEnergy")).fluentPut("totalEnergy", total.stripTrailingZeros().toPlainString())
                .fluentPut("createTime", Db.now()));
        for (JSONObject item : items) {
            Db.insert("dietPlanItem", item.fluentPut("planId", String.valueOf(plan.get("id"))));
        }
        MdyxServer.log("diet plan " + plan.get("id") + " of user " + plan.get("userId") + ": " + plan.get("totalEnergy") + " kcal");
        return Reply.ok("保存成功", new JSONArray());
    }

    private static Object joinPlan(Req req) {
        JSONObject refused = refusal(req, "orderPlanSum", "planId", "sportsPlan", "运动计划不存在", "您已加入该计划");
        if (refused != null) {
            return refused;
        }
        Db.insert("orderPlanSum", new JSONObject(true).fluentPut("userId", req.str("userId"))
                .fluentPut("planId", req.str("planId")).fluentPut("createTime", Db.now()));
        return Reply.ok("加入计划成功", new JSONArray());
    }

    private static Object signUpCamp(Req req) {
        JSONObject refused = refusal(req, "slimmingOrder", "campId", "slimmingCamp", "减重营不存在", "您已报名该减重营");
        if (refused != null) {
            return refused;
        }
        JSONObject order = Db.insert("slimmingOrder", new JSONObject(true).fluentPut("userId", req.str("userId"))
                .fluentPut("campId", req.str("campId")).fluentPut("createTime", Db.now()));
        for (String key : new String[]{"sex", "height", "weight", "health", "special", "phone"}) {
            order.put(key, req.str(key).trim());
        }
        MdyxServer.log("user " + order.get("userId") + " signed up for slimming camp " + order.get("campId"));
        return Reply.ok("报名成功", new JSONArray());
    }

    /**
     * Why the user may not join the target (a record of the target table, id in req[key]) through
     * the table: no such user, no such target, or joined already. Null when they may.
     */
    private static JSONObject refusal(Req req, String table, String key, String target, String missing, String twice) {
        if (noUser(req)) {
            return Reply.fail("用户不存在");
        } else if (req.str(key).isEmpty() || Db.find(target, "id", req.str(key)) == null) {
            return Reply.fail(missing);
        }
        for (JSONObject row : Db.where(table, "userId", req.str("userId"))) {
            if (row.getString(key).equals(req.str(key))) {
                return Reply.fail(twice);
            }
        }
        return null;
    }


    private static boolean noUser(Req req) {
        return req.str("userId").isEmpty() || Db.find("user", "id", req.str("userId")) == null;
    }

    /** The rows, the last added first. */
    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

}
