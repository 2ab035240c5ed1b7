// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, which no registry serves (only the
// members the app calls). There is no Alipay here, so a payment answers unpaid (resultStatus
// 6001). Only code among the tests may set PAID: the payment then succeeds (9000), and, as
// Alipay's service does, the merchant server hears of it at the order string's notify_url.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PayTask {

    /** Set by tests only. */
    public static boolean PAID = false;

    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK's call (run it off the UI thread); the keys are those of the SDK's result. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("result", "");
        if (!PAID) {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            return result;
        }
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        JSONObject biz = JSON.parseObject(order.get("biz_content"));
        String notice = "trade_status=TRADE_SUCCESS&out_trade_no=" + URLEncoder.encode(biz.getString("out_trade_no"), UTF_8)
                + "&total_amount=" + URLEncoder.encode(biz.getString("total_amount"), UTF_8);
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(notice.getBytes(UTF_8));
            }
            http.getResponseCode();
            http.disconnect();
        } catch (Exception e) {
            result.put("resultStatus", "6002");
            result.put("memo", "网络连接出错");
            return result;
        }
        result.put("resultStatus", "9000");
        result.put("memo", "");
        return result;
    }
}
