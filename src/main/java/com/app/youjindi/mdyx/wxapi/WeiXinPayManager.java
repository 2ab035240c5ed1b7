/*
 * Builds a WeChat PayReq from the server's order and sends it through the WeChat SDK. A successful
 * send ends the method, as the payment outcome comes back through WeChat and not here. When the
 * send fails, the paying activity is told at once with a message that says whether WeChat is
 * installed.
 */
package com.app.youjindi.mdyx.wxapi;

import android.app.Activity;

import com.app.youjindi.mdyx.BaseViewManager.BasePayActivity;
import com.app.youjindi.mdyx.orderManager.controller.OrderPaymentActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付: sends the server's pay order to WeChat. When WeChat cannot be reached the paying
 * screen hears at once that the payment failed (weiXinPayResult, 0 = not paid).
 */
public class WeiXinPayManager {

    public static void setPayReqNew(Activity activity, WeChatKeyModel.DataBean keyModel) {
        // The false flag turns off the SDK's signature check of the WeChat app.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, keyModel.getAppid(), false);
        // The app id is registered before the request is sent.
        wxApi.registerApp(keyModel.getAppid());

        PayReq request = new PayReq();
        request.appId = keyModel.getAppid();
        request.partnerId = keyModel.getPartnerid();
        request.prepayId = keyModel.getPrepayid();
        request.nonceStr = keyModel.getNoncestr();
        request.timeStamp = keyModel.getTimestamp();
        request.packageValue = keyModel.getPackageValue();
        request.sign = keyModel.getSign();
        // True only means the request was handed to WeChat, not that it was paid.
        if (wxApi.sendReq(request)) {
            return;
        }
        String message = wxApi.isWXAppInstalled() ? "微信支付请求失败" : "未安装微信客户端";
        // Only these two activity types are told; any other activity gets no notice of the
        // failure.
        if (activity instanceof OrderPaymentActivity) {
            ((OrderPaymentActivity) activity).weiXinPayResult(0, message);
        } else if (activity instanceof BasePayActivity) {
            ((BasePayActivity) activity).weiXinPayResult(0, message);
        }
    }
}
