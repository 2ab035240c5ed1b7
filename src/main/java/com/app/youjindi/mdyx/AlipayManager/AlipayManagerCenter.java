package com.app.youjindi.mdyx.AlipayManager;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付: hands the order string from the server to Alipay and reports the outcome to the
 * listener on the UI thread.
 */
public class AlipayManagerCenter {

    private static final String PAY_SUCCESS = "9000";      //支付成功

    private Activity activity;
    private AlipayManagerListener listener;

    public AlipayManagerCenter(Activity activity, AlipayManagerListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void aliPayMethodNew(final String orderInfo) {
        // PayTask waits for the payment, so it must not run on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PAY_SUCCESS.equals(result.get("resultStatus"))) {
                            listener.alipayGoodsSuccess();
                        } else {
                            String memo = result.get("memo");
                            listener.alipayGoodsFailed(TextUtils.isEmpty(memo) ? "支付失败" : memo);
                        }
                    }
                });
            }
        }).start();
    }
}
