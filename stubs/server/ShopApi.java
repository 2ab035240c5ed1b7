// Part of the replacement server that stands in for the app's backend, which cannot be had:
// the shop: goods and sport goods with their H5 pages, delivery addresses, orders,
// Alipay / WeChat pay and refunds, and a shop's shelf.
//
// Table "goods", the shop's catalogue (seeded; the app calls these 商城商品, TypeFrom 1):
//   id, title, spec, img (relative file path), price, discountPrice (Strings "199.00"), content
// Table "sportsGoods", goods of a home category (seeded; TypeFrom 2):
//   id, categoryId (id of a home category, index/get_recommend), title, img, price, discountPrice, content
// Table "goodsCollect", the shelf of a shop: {id, userId (a manager of the shop, user.shopId), goodsId,
//   putaway "1" on the shelf / "0" only recommended}; a manager gets a row per catalogue item when
//   first asking.
// Table "userAddress": {id, userId, nickname, phone, province, city, town, street, address,
//   isDefault int 1/0}; at most one default per user.
// Table "orderSum", one record per order, goods and address copied in when it is placed:
//   id, number (order number), userId, type "1" goods / "2" sport goods, goodsId, title, img,
//   discountPrice (unit price), sum (count), total (discountPrice x sum), addressId, userName, phone,
//   province, city, town, address, status "0" unpaid, "1" paid (awaiting shipment), "2" shipped,
//   "3" received, "4" refunded; payType "" / "1" Alipay / "2" WeChat, createTime, payTime, signTime,
//   refundTime ("yyyy-MM-dd HH:mm:ss" or "").
// Paying: alipay/goPay makes an Alipay order string whose notify_url is this server's
// alipay/notify; the pay service posts there when the order is paid, which marks it paid.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;

final class ShopApi {
    private static final String[] STATUS_TEXT = {"待付款", "待发货", "待收货", "已签收", "已退款"};

    private ShopApi() {
    }

    static void register(MdyxServer s) {
        s.api("goodsCollect/getGoodsCollectAllListByShopId", ShopApi::shopGoods);
        s.api("sportsGoods/getSportsGoodsList", req -> Reply.ok(list(req, Db.where("sportsGoods", "categoryId", req.str("id")))));
        s.page("index/goodsInfo", req -> page(Db.find("goods", "id", req.str("ID"))));
        s.page("index/sportsGoods", req -> page(Db.find("sportsGoods", "id", req.str("ID"))));

        s.api("userAddress/getUserAddressListByUserId", req -> Reply.ok(new JSONArray(new ArrayList<>(Db.where("userAddress", "userId", req.str("userId"))))));
        s.api("userAddress/addUserAddress", req -> saveAddress(req, Db.find("user", "id", req.str("userId")) == null ? null
                : new JSONObject(true).fluentPut("userId", req.str("userId"))));
        s.api("userAddress/editUserAddress", req -> saveAddress(req, Db.find("userAddress", "id", req.str("id"))));
        s.api("userAddress/deleteUserAddress", req -> Db.table("userAddress").remove(Db.find("userAddress", "id", req.str("id")))
                ? Reply.ok("删除成功", new JSONArray()) : Reply.fail("地址不存在"));

        s.api("orderSum/addOrderSum", ShopApi::addOrder);
        s.api("orderSum/myOrderSum", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject order : Db.where("orderSum", "userId", req.str("userId"))) {
                if (order.getString("status").equals(req.str("status"))) {
                    out.add(Db.pick(order, "id", "number", "status", "title", "discountPrice", "sum", "total", "payType")
                            .fluentPut("img", req.abs(order.getString("img"))));
                }
            }
            return Reply.ok(out);
        });
        s.api("orderSum/getOrderSumInfoById", req -> {
            JSONObject order = Db.find("orderSum", "id", req.str("id"));
            return order == null ? Reply.fail("订单不存在") : Reply.ok(new JSONArray().fluentAdd(order));
        });
        s.api("orderSum/confirmReceipt", req -> change(req, "2", "3", "", "signTime", "签收成功"));
        s.api("orderSum/deleteOrderSum", req -> {
            JSONObject order = Db.find("orderSum", "id", req.str("id"));
            if (order == null || "12".contains(order.getString("status"))) {
                return Reply.fail(order == null ? "订单不存在" : "该订单" + STATUS_TEXT[order.getIntValue("status")] + "，不可删除");
            }
            Db.table("orderSum").remove(order);
            return Reply.ok("删除成功", new JSONArray());
        });

        s.api("alipay/goPay", ShopApi::alipayOrder);
        s.api("alipay/notify", ShopApi::alipayNotify);
        s.api("wxPay/payWeixin", ShopApi::weixinOrder);
        s.api("alipay/refundOrder", req -> change(req, "1", "4", "1", "refundTime", "退款成功"));
        s.api("wxPay/refundOrder", req -> change(req, "1", "4", "2", "refundTime", "退款成功"));

        s.api("goodsCollect/getGoodsCollectList", req -> {
            List<JSONObject> goods = new ArrayList<>();
            for (JSONObject row : shelf(req.str("userId"))) {
                if (row.getString("putaway").equals(req.str("putaway"))) {
                    goods.add(Db.pick(Db.find("goods", "id", row.get("goodsId")), "title", "spec", "img", "price", "discountPrice")
                            .fluentPut("id", row.get("id")));
                }
            }
            return Reply.ok(list(req, goods));
        });
        s.api("goodsCollect/startGoodsCollect", req -> putaway(req, "1", "上架成功"));
        s.api("goodsCollect/stopGoodsCollect", req -> putaway(req, "0", "下架成功"));
    }


    /** List cards: the goods fields the lists show, the image as a full URL. */
    private static JSONArray list(Req req, List<JSONObject> rows) {
        return Reply.withFile(req, Reply.page(req, rows).toJavaList(JSONObject.class), "img", "id", "title", "spec", "price", "discountPrice");
    }

    /** The goods its managers put on the shelf of the shop (id as in user.shopId); without any, the whole catalogue. */
    private static Object shopGoods(Req req) {
        List<JSONObject> goods = new ArrayList<>();
        for (JSONObject row : Db.where("goodsCollect", "putaway", "1")) {
            JSONObject user = Db.find("user", "id", row.get("userId"));
            JSONObject item = Db.find("goods", "id", row.get("goodsId"));
            if (user != null && !req.str("id").isEmpty() && req.str("id").equals(user.getString("shopId")) && !goods.contains(item)) {
                goods.add(item);
            }
        }
        return Reply.ok(list(req, goods.isEmpty() ? Db.table("goods") : goods));
    }

    private static String page(JSONObject goods) {
        return goods == null ? null : Reply.html(goods.getString("title"), "<img src=\"/" + goods.getString("img")
                + "\" width=\"100%\"><p>¥" + goods.getString("discountPrice") + " <s>¥" + goods.getString("price")
                + "</s></p><p>" + goods.getString("content") + "</p>");
    }

    private static List<JSONObject> shelf(String userId) {
        List<JSONObject> rows = Db.where("goodsCollect", "userId", userId);
        if (rows.isEmpty() && Db.find("user", "id", userId) != null) {
            for (JSONObject goods : Db.table("goods")) {
                rows.add(Db.insert("goodsCollect", new JSONObject(true).fluentPut("userId", userId)
                        .fluentPut("goodsId", goods.get("id")).fluentPut("putaway", "0")));
            }
        }
        return rows;
    }

    private static Object putaway(Req req, String putaway, String msg) {
        JSONObject row = Db.find("goodsCollect", "id", req.str("id"));
        if (row == null || row.getString("putaway").equals(putaway)) {
            return Reply.fail(row == null ? "商品不存在" : "商品已" + (putaway.equals("1") ? "上架" : "下架"));
        }
        row.put("putaway", putaway);
        return Reply.ok(msg, new JSONArray());
    }

    /** Adds (row without id) or edits an address; a new default one takes the mark from the user's others. */
    private static Object saveAddress(Req req, JSONObject row) {
        if (row == null) {
            return Reply.fail(req.str("id").isEmpty() ? "用户不存在" : "地址不存在");
        }
        for (String key : new String[]{"nickname", "phone", "province", "address"}) {
            if (req.str(key).trim().isEmpty()) {
                return Reply.fail("请完善收货地址信息");
            }
        }
        for (String key : new String[]{"nickname", "phone", "province", "city", "town", "street", "address"}) {
            row.put(key, req.str(key));
        }
        row.put("isDefault", req.getInt("isDefault", 0) == 1 ? 1 : 0);
        if (row.getIntValue("isDefault") == 1) {
            for (JSONObject other : Db.where("userAddress", "userId", row.get("userId"))) {
                other.put("isDefault", 0);
            }
            row.put("isDefault", 1);
        }
        boolean added = row.get("id") == null;
        if (added) {
            Db.insert("userAddress", row);
        }
        return Reply.ok(added ? "添加成功" : "修改成功", new JSONArray());
    }

    private static Object addOrder(Req req) {
        String type = req.str("type");
        JSONObject goods = Db.find(type.equals("2") ? "sportsGoods" : "goods", "id", req.str("goodsId"));
        JSONObject address = Db.find("userAddress", "id", req.str("addressId"));
        int sum = req.getInt("sum", 0);
        if (goods == null || !(type.equals("1") || type.equals("2"))) {
            return Reply.fail("商品不存在");
        } else if (address == null || !address.getString("userId").equals(req.str("userId"))) {
            return Reply.fail("请选择收货地址");
        } else if (sum < 1) {
            return Reply.fail("购买数量有误");
        }
        BigDecimal total = new BigDecimal(goods.getString("discountPrice")).multiply(BigDecimal.valueOf(sum)).setScale(2);
        JSONObject order = Db.insert("orderSum", new JSONObject(true).fluentPut("userId", req.str("userId"))
                .fluentPut("type", type).fluentPut("goodsId", goods.get("id")).fluentPut("title", goods.get("title"))
                .fluentPut("img", goods.get("img")).fluentPut("discountPrice", goods.get("discountPrice"))
                .fluentPut("sum", String.valueOf(sum)).fluentPut("total", total.toPlainString())
                .fluentPut("addressId", address.get("id")).fluentPut("userName", address.get("nickname")));
        for (String key : new String[]{"phone", "province", "city", "town", "address"}) {
            order.put(key, address.get(key));
        }
        order.fluentPut("status", "0").fluentPut("payType", "").fluentPut("createTime", Db.now()).fluentPut("payTime", "")
                .fluentPut("signTime", "").fluentPut("refundTime", "");
        order.put("number", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.get("id"));
        MdyxServer.log("order " + order.get("number") + " placed: " + order.get("title") + " x" + sum + " = " + total);
        return Reply.ok("下单成功", new JSONArray().fluentAdd(new JSONObject().fluentPut("id", order.get("id"))));
    }

    /** An order in state from goes to state to (refunds only for orders paid by payType), stamping the time key. */
    private static Object change(Req req, String from, String to, String payType, String timeKey, String msg) {
        JSONObject order = Db.find("orderSum", "id", req.str("id"));
        if (order == null) {
            return Reply.fail("订单不存在");
        } else if (!order.getString("status").equals(from)) {
            return Reply.fail("该订单" + STATUS_TEXT[order.getIntValue("status")] + "，不可" + msg.substring(0, 2));
        } else if (!order.getString("payType").startsWith(payType)) {
            return Reply.fail("该订单不是用此方式支付的");
        }
        order.put("status", to);
        order.put(timeKey, Db.now());
        MdyxServer.log("order " + order.get("number") + " " + STATUS_TEXT[Integer.parseInt(to)]);
        return Reply.ok(msg, new JSONArray());
    }

    private static JSONObject unpaid(Req req) {
        JSONObject order = Db.find("orderSum", "id", req.str("id"));
        return order != null && order.getString("status").equals("0") ? order : null;
    }

    private static Object alipayOrder(Req req) {
        JSONObject order = unpaid(req);
        if (order == null) {
            return Reply.fail("订单不存在或已支付");
        }
        JSONObject biz = new JSONObject(true).fluentPut("out_trade_no", order.get("number"))
                .fluentPut("total_amount", order.get("total")).fluentPut("subject", order.get("title"))
                .fluentPut("product_code", "QUICK_MSECURITY_PAY");
        String pay = "app_id=&biz_content=" + URLEncoder.encode(biz.toJSONString(), UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&notify_url=" + URLEncoder.encode(req.base() + "api/alipay/notify", UTF_8)
                + "&timestamp=" + URLEncoder.encode(Db.now(), UTF_8) + "&version=1.0";
        return Reply.ok(new JSONArray().fluentAdd(new JSONObject().fluentPut("pay", pay)));
    }

    /** The pay service's notice that an order is paid (form fields as Alipay posts them). */
    private static Object alipayNotify(Req req) {
        JSONObject order = Db.find("orderSum", "number", req.str("out_trade_no"));
        if (order == null || !req.str("trade_status").equals("TRADE_SUCCESS") || !order.getString("status").equals("0")
                || !req.str("total_amount").matches("\\d+(\\.\\d+)?") || new BigDecimal(order.getString("total")).compareTo(new BigDecimal(req.str("total_amount"))) != 0) {
            return "fail";
        }
        order.fluentPut("status", "1").fluentPut("payType", "1").fluentPut("payTime", Db.now());
        MdyxServer.log("order " + order.get("number") + " paid by Alipay");
        return "success";
    }

    private static Object weixinOrder(Req req) {
        JSONObject order = unpaid(req);
        if (order == null) {
            return Reply.fail("订单不存在或已支付");
        }
        JSONObject key = new JSONObject(true).fluentPut("appid", "").fluentPut("partnerid", "")
                .fluentPut("prepayid", "wx" + order.get("number")).fluentPut("package", "Sign=WXPay")
                .fluentPut("noncestr", Integer.toHexString(order.getString("number").hashCode()))
                .fluentPut("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).fluentPut("sign", "");
        return Reply.ok(new JSONArray().fluentAdd(key));
    }
}
