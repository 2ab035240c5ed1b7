/*
 * Lets the user pick WeChat or Alipay for an order passed in by Intent, then starts that payment.
 * A submit click first records the order on the MlmmApp instance. It then posts the order id to
 * the chosen pay endpoint through doInBackground, and the matching handler gives the first
 * returned data item to the Alipay or WeChat wrapper. The static MlmmApp.isClickButtonPaying flag
 * acts as the shared lock: it is set just before the wrapper call, checked through getIsPaying
 * before method switches, requests and wrapper starts, and cleared in gotoPayFinishActivity and
 * onDestroy. Outcomes end in gotoPayFinishActivity, which opens BuyResultActivity.
 */
package com.app.youjindi.mdyx.orderManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.youjindi.mdyx.AlipayManager.AlipayManagerCenter;
import com.app.youjindi.mdyx.AlipayManager.AlipayManagerListener;
import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;
import com.app.youjindi.mdyx.mainManager.model.OrderPayBackModel;
import com.app.youjindi.mdyx.orderManager.model.PayResponseModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.app.youjindi.mdyx.wxapi.WeChatKeyModel;
import com.app.youjindi.mdyx.wxapi.WeiXinPayManager;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_payment)
public class OrderPaymentActivity extends BaseStatusBarActivity implements
        View.OnClickListener, AlipayManagerListener {

    @ViewInject(R.id.llOrderP_main)
    protected LinearLayout llOrderP_main;
    @ViewInject(R.id.tvOrderP_money)
    protected TextView tvOrderP_money;

    @ViewInject(R.id.llOrderP_weChat)
    protected LinearLayout llOrderP_weChat;
    @ViewInject(R.id.llOrderP_zfb)
    protected LinearLayout llOrderP_zfb;

    @ViewInject(R.id.ivOrderP_weChat)
    protected ImageView ivOrderP_weChat;
    @ViewInject(R.id.ivOrderP_zfb)
    protected ImageView ivOrderP_zfb;

    @ViewInject(R.id.tvOrderP_submit)
    protected TextView tvOrderP_submit;

    /**
     * Copied into OrderPayBackModel on submit; initView replaces this initializer, and a missing
     * TypeOrder extra gives 0.
     */
    private int typeOrder = 1;
    /**
     * Selected method, where 1 is WeChat and 2 is Alipay, as mapped in onClick; it starts at 2, so
     * Alipay is preselected.
     */
    private int typePay = 2;
    private String orderId = "";
    private String orderMoney = "";
    /**
     * Check icons in the order WeChat then Alipay, so each index plus one equals the typePay code
     * that choosePaymentType compares against.
     */
    protected View[] payImageViews;
    String confirmPayText = "确认支付";

    @Override
    public void initView(String tittle) {
        super.initView("支付订单");
        typeOrder = getIntent().getIntExtra("TypeOrder", 0);
        orderId = getIntent().getStringExtra("OrderId");
        orderMoney = getIntent().getStringExtra("OrderMoney");

        // The amount string from the extra is shown exactly as given, with no formatting.
        tvOrderP_money.setText(orderMoney);

        initViewListener();
        // Paints the check icons for the default typePay; initViewListener must run first because
        // it builds payImageViews.
        choosePaymentType(typePay);
    }

    private void initViewListener() {
        payImageViews = new View[]{ivOrderP_weChat, ivOrderP_zfb};
        View[] viewsPayment = new View[]{llOrderP_zfb, llOrderP_weChat, tvOrderP_submit};
        for (View view : viewsPayment) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llOrderP_zfb:
                // Switching method is refused while a payment is flagged as in progress;
                // getIsPaying shows the toast in that case.
                if (!getIsPaying())
                    choosePaymentType(2);
                break;
            case R.id.llOrderP_weChat:
                if (!getIsPaying())
                    choosePaymentType(1);
                break;

            case R.id.tvOrderP_submit:
                if (MlmmApp.isCanClick()) {
                    // Recorded on the shared app instance before any request is sent, so it stays
                    // set even if the request later fails.
                    MlmmApp.getInstance().orderPayModel = new
                            OrderPayBackModel(typeOrder, orderId, orderMoney);
                    // A request goes out only when nothing is paying; the flag is checked again
                    // when the response arrives.
                    if (typePay == 1) {
                        if (!getIsPaying())
                            requestCallBackWxchatDataApi();
                    } else if (typePay == 2) {
                        if (!getIsPaying())
                            requestCallBackAlipayDataApi();
                    }
                }
                break;
        }
    }

    private void choosePaymentType(int type) {
        // The counter is advanced inside the comparison, so ++i gives the 1-based position. For
        // type 2: i=0 becomes 1, which does not match, so the WeChat icon is unchecked; i=1
        // becomes 2, which matches, so typePay becomes 2 and the Alipay icon is checked. A type
        // other than 1 or 2 clears both icons and leaves typePay unchanged.
        for (int i = 0, len = payImageViews.length; i < len; ) {
            ImageView button = (ImageView) payImageViews[i];
            if (++i == type) {
                typePay = type;
                button.setImageResource(R.drawable.ic_choose_02);
            } else {
                button.setImageResource(R.drawable.ic_choose_01);
            }
        }
    }

    /**
     * 支付进行中时提示并返回 true
     */
    private boolean getIsPaying() {
        if (MlmmApp.isClickButtonPaying) {
            ToastUtils.showAnimToast("支付请求中");
        }
        return MlmmApp.isClickButtonPaying;
    }

    /**
     * 支付宝请求接口
     */
    private void requestCallBackAlipayDataApi() {
        dialog.show();
        HashMap<String, String> parMap = new HashMap<>();
        parMap.put("id", orderId);
        // The id goes into the shared requestParams field that doInBackground posts, so each
        // request overwrites the previous body.
        requestParams = RequestParamsModel.commonRequestParamsToJson(parMap);
        this.request(CommonCode.REQUEST_ALIPAY_KEY, true);
    }

    /**
     * 微信请求接口
     */
    private void requestCallBackWxchatDataApi() {
        dialog.show();
        HashMap<String, String> parMap = new HashMap<>();
        parMap.put("id", orderId);
        requestParams = RequestParamsModel.commonRequestParamsToJson(parMap);
        this.request(CommonCode.REQUEST_WXCHAT_KEY, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case CommonCode.REQUEST_WXCHAT_KEY:
                // Both pay endpoints receive the same requestParams body; only the URL differs,
                // chosen by request code.
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.payWeixin);
                break;
            case CommonCode.REQUEST_ALIPAY_KEY:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.alipayGoPay);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.REQUEST_WXCHAT_KEY:
                getCallBackWxchatDataToModel(result.toString());
                break;
            case CommonCode.REQUEST_ALIPAY_KEY:
                getCallBackAlipayDataToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 处理支付宝数据
     */
    public void getCallBackAlipayDataToModel(String resultInfo) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                PayResponseModel itemData
                        = JsonMananger.jsonToBean(resultInfo, PayResponseModel.class);
                if (itemData != null) {
                    // Requires status 1 and at least one data item; only the first item's pay
                    // string is used.
                    if (itemData.getStatus() == 1 && itemData.getData().size() > 0) {
                        // Checked again because a payment may have started while this request was
                        // in flight. Setting the flag before the wrapper call blocks further
                        // clicks until gotoPayFinishActivity clears it.
                        if (!getIsPaying()) {
                            MlmmApp.isClickButtonPaying = true;
                            startAliPayment(itemData.getData().get(0).getPay());
                        }
                    } else {
                        ToastUtils.showAnimErrorToast("请稍后再试");
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    // 支付宝支付方法调用
    public void startAliPayment(String payParam) {
        // This activity is passed both as the host and as the AlipayManagerListener whose two
        // callbacks below report the outcome.
        new AlipayManagerCenter(this, this).aliPayMethodNew(payParam);
    }

    // 支付宝支付回调(成功)
    @Override
    public void alipayGoodsSuccess() {
        // Success becomes result type 1 with an empty message; failure becomes type 0 with the
        // result text passed back.
        gotoPayFinishActivity(1, "");
    }

    // 支付宝支付回调(失败)
    @Override
    public void alipayGoodsFailed(String result) {
        gotoPayFinishActivity(0, result);
    }

    /**
     * 处理微信数据
     */
    public void getCallBackWxchatDataToModel(String resultInfo) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                WeChatKeyModel itemData =
                        JsonMananger.jsonToBean(resultInfo, WeChatKeyModel.class);
                if (itemData != null) {
                    if (itemData.getStatus() == 1 && itemData.getData().size() > 0) {
                        if (!getIsPaying()) {
                            MlmmApp.isClickButtonPaying = true;
                            weiXinPayMethodNew(itemData.getData().get(0));
                        }
                    } else {
                        // Unlike the Alipay handler, this shows the server's own message rather
                        // than a fixed text.
                        ToastUtils.showAnimErrorToast(itemData.getMsg());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    // 微信支付方法调用
    public void weiXinPayMethodNew(WeChatKeyModel.DataBean wEntity) {
        WeiXinPayManager.setPayReqNew(this, wEntity);
    }

    // 微信支付回调
    public void weiXinPayResult(int errorCode, String cont) {
        // The error code is passed through unchanged as the result type, so only a code of 1
        // closes this screen as a success.
        gotoPayFinishActivity(errorCode, cont);
    }

    /*
     * 支付跳转结果
     * */
    public void gotoPayFinishActivity(int type, String cont) {
        // Cleared first so the flag is released whether the result is a success or a failure.
        MlmmApp.isClickButtonPaying = false;
        Intent payResult = new Intent(mContext, BuyResultActivity.class);
        payResult.putExtra("TypeResult", type);
        payResult.putExtra("Message", cont);
        startActivityForResult(payResult, CommonCode.REQUESTCODE_Buy_Result);
        // Only type 1 returns RESULT_OK and closes this screen; for any other type it stays open
        // under the result screen so payment can be tried again.
        if (type == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes this screen on resume only when WeChat is selected, a payment is still flagged,
        // and MlmmApp.isBackground is false; with Alipay selected this never fires.
        if (typePay == 1 && !MlmmApp.isBackground && MlmmApp.isClickButtonPaying) {
            finish();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static flag so a screen opened later does not find a payment still marked as
        // in progress.
        MlmmApp.isClickButtonPaying = false;
    }
}
