/*
 * Base activity for a payment screen with two option images, zfb and weChat, that starts either
 * payment flow and sends every outcome into gotoPayFinishActivity. choosePayType marks one option
 * and records it in typePay. The pay methods hand the work to AlipayManagerCenter or
 * WeiXinPayManager, and the result methods turn each outcome into a status code and a message.
 * initPaymentView runs in onCreate and builds the image array that choosePayType walks, so
 * choosePayType cannot be called before onCreate.
 */
package com.app.youjindi.mdyx.BaseViewManager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.youjindi.mdyx.AlipayManager.AlipayManagerCenter;
import com.app.youjindi.mdyx.AlipayManager.AlipayManagerListener;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.wxapi.WeChatKeyModel;
import com.app.youjindi.mdyx.wxapi.WeiXinPayManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.order_payment_horizontal)
public class BasePayActivity<T> extends BaseStatusBarActivity implements AlipayManagerListener {

    @ViewInject(R.id.llPayment_main)
    protected LinearLayout llPayment_main;

    @ViewInject(R.id.tvPayment_title)
    protected TextView tvPayment_title;

    @ViewInject(R.id.llPayment_zfb)
    protected LinearLayout llPayment_zfb;

    @ViewInject(R.id.ivPayment_zfb)
    protected ImageView ivPayment_zfb;

    @ViewInject(R.id.llPayment_weChat)
    protected LinearLayout llPayment_weChat;

    @ViewInject(R.id.ivPayment_weChat)
    protected ImageView ivPayment_weChat;

    /**
     * Selected option, counted from 1: 1 is the zfb image and 2 the weChat image. It holds 1 even
     * before choosePayType is first called.
     */
    protected int typePay = 1;
    /**
     * Index i holds the image for option i + 1, so this order must match typePay's numbering.
     */
    protected View[] payImageViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPaymentView();
    }

    private void initPaymentView() {
        payImageViews = new View[]{ivPayment_zfb, ivPayment_weChat};
    }

    //选择支付方式
    public void choosePayType(int pay) {
        // Example: pay 2 sets typePay to 2, shows ic_choose_02 on the weChat image and
        // ic_choose_01 on the zfb one. A pay outside 1..2 unmarks both images and keeps the old
        // typePay.
        for (int i = 0; i < payImageViews.length; i++) {
            ImageView imageView = (ImageView) payImageViews[i];
            if (i + 1 == pay) {
                typePay = pay;
                imageView.setImageResource(R.drawable.ic_choose_02);
            } else {
                imageView.setImageResource(R.drawable.ic_choose_01);
            }
        }
    }

    //支付宝支付方法
    public void startAliPayment(String payInfo) {
        AlipayManagerCenter managerCenter = new AlipayManagerCenter(BasePayActivity.this, this);
        managerCenter.aliPayMethodNew(payInfo);
    }

    //支付宝支付成功的回调
    public void alipayGoodsSuccess() {
        // Success maps to status 1 with an empty message; failure below maps to status 0 with the
        // given text.
        gotoPayFinishActivity(1, "");
    }

    //支付宝支付失败的回调
    public void alipayGoodsFailed(String message) {
        gotoPayFinishActivity(0, message);
    }

    //微信支付方法
    public void weiXinPayMethodNew(WeChatKeyModel.DataBean weChatKeyModel) {
        WeiXinPayManager.setPayReqNew(BasePayActivity.this, weChatKeyModel);
    }

    //微信支付结果的回调方法
    public void weiXinPayResult(int status, String strWeiXin) {
        // The status is forwarded unchanged here, unlike the other flow, which maps its outcome to
        // 1 or 0.
        gotoPayFinishActivity(status, strWeiXin);
    }

    /**
     * Empty in this class, so payment results have no visible effect unless a subclass overrides
     * this method.
     */
    public void gotoPayFinishActivity(int status, String errorMessage) {

    }
}
