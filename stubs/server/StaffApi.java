// Part of the replacement server that stands in for the app's backend, which cannot be had:
// the staff area: the team and invite tree, the shop's customers, appointment plans,
// and the beauty salon's customer account (the ".ashx" calls, whose params come as JSON in the
// form field "data").
//
// The team comes from the "user" table (AccountApi): role "0" manager, "1" consultant,
// "2" therapist, "3" member; inviterId links each user to the one above: a consultant to its
// manager, a therapist to its consultant, a member to whoever invited it; shopId is the shop.
// Table "shop": {id, name, address}; a plan takes place at its publisher's shop.
// Table "appointPlan": {id, publishId, butlerId (the therapist), customerId, date "yyyy-MM-dd",
//   time "HH:mm", title, content, address, status "0" open / "1" finished, createTime, finishTime}.
// The salon's own records (seeded; its ids are its own, apart from the app's users):
// Table "salonCust": {F_UserId, ShopID, phone, custName, beautician_id, beautician_name,
//   yuE (balance), ZS_money (gift money), leaveMoney (convertible money)}.
// Table "salonYuyue", service bookings: {ID, CustID, ShopID, beautician_id, beautician_name,
//   status "1" 待服务 / "2" 服务中 / "3" 已服务 / "4" 已取消, titles, leavestitles, orderCode,
//   duration (minutes, int), yuyueArrivalTime, serverTime, orderTime, remindTime, SJ_ArrivalTime,
//   completeTime, cancleTime ("" until it happens)}.
// Table "salonDeal": {CustID, type "1" consume / "2" top-up, bigTitle, smallTitles, orderMoney, orderDate}.
// Table "salonProject", a customer's service items: {CustID, smallimg (relative), mainTitle,
//   subTitle, price, times, leaveTimes}.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class StaffApi {
    private static final String[] YUYUE_STATUS = {"", "待服务", "服务中", "已服务", "已取消"};

    private StaffApi() {
    }

    static void register(MdyxServer s) {
        s.api("user/getSubordinateUserList", req -> users(req, invitees(req.str("userId"), sub(user(req.str("userId"))))));
        s.api("user/getInviteList", req -> users(req, invitees(req.str("userId"), "3")));
        s.api("user/getSecondUserList", req -> users(req, below(req.str("userId"), "2")));
        s.api("user/getAllCustomerList", req -> users(req, below(req.str("userId"), "3")));
        s.api("user/getAppointUserList", StaffApi::appointUsers);
        s.api("user/getUserListByShop", StaffApi::shopCustomers);

        s.api("appointPlan/addNewAppointPlan", StaffApi::addPlan);
        s.api("appointPlan/getAppointPlanList", StaffApi::plans);
        s.api("appointPlan/getUserAppointPlanList", StaffApi::plans);
        s.api("appointPlan/finishAppointPlan", req -> {
            JSONObject plan = Db.find("appointPlan", "id", req.str("id"));
            if (plan == null || !plan.getString("status").equals("0")) {
                return Reply.fail(plan == null ? "预约计划不存在" : "该预约计划已完成");
            }
            plan.put("status", "1");
            plan.put("finishTime", Db.now());
            return Reply.ok("预约计划已完成", new JSONArray());
        });

        s.api("User/GetUserIDByPhone.ashx", req -> {
            // the app sends its login name, which is the nickname: take that user's phone
            JSONObject user = Db.find("user", "nickname", req.str("Phone"));
            JSONObject cust = Db.find("salonCust", "phone", user != null ? user.getString("phone") : req.str("Phone"));
            return cust == null ? Reply.fail("未找到会员") : Reply.ok(new JSONArray().fluentAdd(Db.pick(cust, "F_UserId", "ShopID")));
        });
        s.api("Cust/GetOneCustInfo.ashx", StaffApi::custInfo);
        s.api("Cust/GetYuyueList.ashx", StaffApi::bookings);
        s.api("Cust/GetSmallYuyueDetail.ashx", req -> {
            JSONObject y = Db.find("salonYuyue", "ID", req.str("YuyueID"));
            return y == null ? Reply.fail("未找到预约记录") : Reply.ok(new JSONArray().fluentAdd(Db.pick(y, "leavestitles", "titles",
                    "beautician_name", "serverTime", "orderTime", "orderCode", "cancleTime", "remindTime", "SJ_ArrivalTime", "completeTime")));
        });
        s.api("Cust/GetCustJiaoYiList.ashx", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject d : Db.where("salonDeal", "CustID", req.str("CustID"))) {
                if (req.str("searchType").isEmpty() || d.getString("type").equals(req.str("searchType"))) {
                    rows.add(Db.pick(d, "bigTitle", "smallTitles", "orderMoney", "orderDate"));
                }
            }
            rows.sort(Comparator.comparing((JSONObject d) -> d.getString("orderDate")).reversed());
            return Reply.ok(Reply.page(req, rows));
        });
        s.api("Cust/GetCustProjects.ashx", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject p : Db.where("salonProject", "CustID", req.str("custID"))) {
                out.add(Db.pick(p, "smallimg", "mainTitle", "subTitle", "price", "times", "leaveTimes"));
            }
            return Reply.ok(out);
        });
    }

    private static JSONObject user(String id) {
        return id.isEmpty() ? null : Db.find("user", "id", id);
    }

    /** The role one level below the user's in the team (manager → consultant → therapist), or null. */
    private static String sub(JSONObject user) {
        int role = user == null ? 9 : user.getIntValue("role");
        return role < 2 ? String.valueOf(role + 1) : null;
    }

    /** The users the given one invited, of the role. */
    private static List<JSONObject> invitees(String userId, String role) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : Db.where("user", "inviterId", userId)) {
            if (u.getString("role").equals(role)) {
                rows.add(u);
            }
        }
        return rows;
    }

    /** The users of the role anywhere below the given one in the invite tree. */
    private static List<JSONObject> below(String userId, String role) {
        List<JSONObject> tree = new ArrayList<>(Db.where("user", "inviterId", userId));
        for (int i = 0; i < tree.size(); i++) {
            for (JSONObject u : Db.where("user", "inviterId", tree.get(i).get("id"))) {
                if (!tree.contains(u) && !String.valueOf(u.get("id")).equals(userId)) {
                    tree.add(u);
                }
            }
        }
        tree.removeIf(u -> !u.getString("role").equals(role));
        return tree;
    }

    /** A page of users as the member lists read them: {id, nickname, phone}. */
    private static Object users(Req req, List<JSONObject> rows) {
        if (user(req.str("userId")) == null) {
            return Reply.fail("用户不存在");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : rows) {
            out.add(Db.pick(u, "id", "nickname", "phone"));
        }
        return Reply.ok(Reply.page(req, out));
    }

    /** The customers of the plans the user (a therapist) serves. */
    private static Object appointUsers(Req req) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject plan : Db.where("appointPlan", "butlerId", req.str("userId"))) {
            JSONObject customer = user(plan.getString("customerId"));
            if (customer != null && !rows.contains(customer)) {
                rows.add(customer);
            }
        }
        return users(req, rows);
    }

    /** The members of the user's shop whose nickname holds the name searched for. */
    private static Object shopCustomers(Req req) {
        JSONObject user = user(req.str("userId"));
        List<JSONObject> rows = new ArrayList<>();
        if (user != null && !user.getString("shopId").isEmpty()) {
            for (JSONObject u : Db.where("user", "shopId", user.getString("shopId"))) {
                if (u.getString("role").equals("3") && u.getString("nickname").contains(req.str("name"))) {
                    rows.add(u);
                }
            }
        }
        return users(req, rows);
    }

    private static Object addPlan(Req req) {
        JSONObject publisher = user(req.str("publishId"));
        if (publisher == null) {
            return Reply.fail("用户不存在");
        }
        // a therapist publishes for himself: the app sends no therapist then
        String butlerId = req.str("butlerId").isEmpty() && publisher.getString("role").equals("2")
                ? publisher.getString("id") : req.str("butlerId");
        for (String value : new String[]{butlerId, req.str("customerId"), req.str("date"), req.str("time"), req.str("title"), req.str("content")}) {
            if (value.isEmpty()) {
                return Reply.fail("请完善信息");
            }
        }
        JSONObject butler = user(butlerId);
        JSONObject customer = user(req.str("customerId"));
        if (butler == null || !butler.getString("role").equals("2") || customer == null) {
            return Reply.fail(customer == null ? "顾客不存在" : "美疗师不存在");
        }
        JSONObject shop = Db.find("shop", "id", publisher.getString("shopId"));
        JSONObject plan = Db.insert("appointPlan", new JSONObject(true).fluentPut("publishId", publisher.get("id"))
                .fluentPut("butlerId", butlerId).fluentPut("customerId", req.str("customerId"))
                .fluentPut("date", req.str("date")).fluentPut("time", req.str("time")).fluentPut("title", req.str("title"))
                .fluentPut("content", req.str("content")).fluentPut("address", shop == null ? "" : shop.getString("address"))
                .fluentPut("status", "0").fluentPut("createTime", Db.now()).fluentPut("finishTime", ""));
        MdyxServer.log("appointment plan " + plan.get("id") + " published by " + publisher.get("id"));
        return Reply.ok("发布成功", new JSONArray());
    }

    /** The plans of the status that the user published, serves or is the customer of, by date and time. */
    private static Object plans(Req req) {
        String userId = req.get("userId") != null ? req.str("userId") : req.str("id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject plan : Db.table("appointPlan")) {
            boolean mine = userId.equals(plan.getString("publishId")) || userId.equals(plan.getString("butlerId"))
                    || userId.equals(plan.getString("customerId"));
            if (!userId.isEmpty() && mine && plan.getString("status").equals(req.str("status"))) {
                rows.add(plan);
            }
        }
        rows.sort(Comparator.comparing((JSONObject p) -> p.getString("date") + " " + p.getString("time")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject plan : rows) {
            JSONObject butler = user(plan.getString("butlerId"));
            JSONObject customer = user(plan.getString("customerId"));
            out.add(Db.pick(plan, "id", "title", "date", "time", "address", "content")
                    .fluentPut("butlerName", butler == null ? "" : butler.getString("nickname"))
                    .fluentPut("customerName", customer == null ? "" : customer.getString("nickname")));
        }
        return Reply.ok(Reply.page(req, out));
    }

    /** A page of the customer's bookings of the status ("" for all). */
    private static Object bookings(Req req) {
        JSONObject cust = Db.find("salonCust", "F_UserId", req.str("CustID"));
        if (cust == null) {
            return Reply.fail("未找到客户信息");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject y : Db.where("salonYuyue", "CustID", req.str("CustID"))) {
            if (req.str("status").isEmpty() || y.getString("status").equals(req.str("status"))) {
                rows.add(Db.pick(y, "ID", "beautician_id", "beautician_name", "titles", "orderCode", "duration", "yuyueArrivalTime")
                        .fluentPut("custName", cust.getString("custName")).fluentPut("F_Account", cust.getString("phone"))
                        .fluentPut("statusName", YUYUE_STATUS[y.getIntValue("status")]));
            }
        }
        return Reply.ok(Reply.page(req, rows));
    }

    /** The customer's account: balances as stored, visit counts and consume / top-up figures from the records. */
    private static Object custInfo(Req req) {
        JSONObject cust = Db.find("salonCust", "F_UserId", req.str("CustID"));
        if (cust == null) {
            return Reply.fail("未找到客户信息");
        }
        int[] times = new int[5];
        for (JSONObject y : Db.where("salonYuyue", "CustID", req.str("CustID"))) {
            times[y.getIntValue("status")]++;
        }
        String[] last = {"", "", ""};
        BigDecimal[] sum = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (JSONObject d : Db.where("salonDeal", "CustID", req.str("CustID"))) {
            int type = d.getIntValue("type");
            sum[type] = sum[type].add(new BigDecimal(d.getString("orderMoney")));
            if (d.getString("orderDate").compareTo(last[type]) > 0) {
                last[type] = d.getString("orderDate");
            }
        }
        JSONObject info = Db.pick(cust, "beautician_id", "beautician_name", "custName", "yuE", "ZS_money", "leaveMoney")
                .fluentPut("sumTimes", String.valueOf(times[1] + times[2] + times[3] + times[4]))
                .fluentPut("daiTimes", String.valueOf(times[1])).fluentPut("zhongTimes", String.valueOf(times[2]))
                .fluentPut("yiTimes", String.valueOf(times[3])).fluentPut("quxiaoTimes", String.valueOf(times[4]))
                .fluentPut("lastXiaoFeiDate", last[1]).fluentPut("sumXiaoFeiMoney", sum[1].setScale(2).toPlainString())
                .fluentPut("lastChongZhiDate", last[2]).fluentPut("sumChongzhiMoney", sum[2].setScale(2).toPlainString());
        return Reply.ok(new JSONArray().fluentAdd(info));
    }
}
