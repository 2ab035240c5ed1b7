/*
 * Shows one order's details, loaded from the server by the id in the launching Intent, and lets
 * the user copy its number, pay, cancel, sign for, delete or view logistics. On start the click
 * listeners are wired, a progress dialog is shown, the detail request is issued, and every action
 * button is hidden. The detail parser then reveals only the buttons that the returned status
 * allows. Each request is made by setting the shared requestParams field and then calling
 * request(code, true); doInBackground maps the code to a URL, and onSuccess sends the reply either
 * to the detail parser or to the shared action-result handler. Confirmed actions reload the
 * details afterwards, except delete, which closes the screen.
 */
package com.app.youjindi.mdyx.orderManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;
import com.app.youjindi.mdyx.orderManager.model.OrderDetailModel;
import com.app.youjindi.mdyx.scaleManager.model.StatusMessageModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.CommonUtils;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.baseViewManagerMd.BaseHuiApp;
import com.norridor.huibase.util.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.util.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单详情
 */
@ContentView(R.layout.activity_order_details)
public class OrderDetailsActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.tvOrderD_status)
    private TextView tvOrderD_status;
    @ViewInject(R.id.tvOrderD_contact)
    private TextView tvOrderD_contact;
    @ViewInject(R.id.tvOrderD_phone)
    private TextView tvOrderD_phone;
    @ViewInject(R.id.tvOrderD_address)
    private TextView tvOrderD_address;
    @ViewInject(R.id.llOrderD_main)
    private LinearLayout llOrderD_main;

    @ViewInject(R.id.ivOrderL_image)
    private ImageView ivOrderL_image;
    @ViewInject(R.id.tvOrderL_shop)
    private TextView tvOrderL_shop;
    @ViewInject(R.id.tvOrderL_title)
    private TextView tvOrderL_title;
    @ViewInject(R.id.tvOrderL_content)
    private TextView tvOrderL_content;
    @ViewInject(R.id.tvOrderL_introduce)
    private TextView tvOrderL_introduce;
    @ViewInject(R.id.tvOrderL_price)
    private TextView tvOrderL_price;
    @ViewInject(R.id.tvOrderL_moneyHB)
    private TextView tvOrderL_moneyHB;
    @ViewInject(R.id.tvOrderL_priceHB)
    private TextView tvOrderL_priceHB;
    @ViewInject(R.id.tvOrderL_count)
    private TextView tvOrderL_count;
    @ViewInject(R.id.tvOrderL_number)
    private TextView tvOrderL_number;
    @ViewInject(R.id.tvOrderL_money)
    private TextView tvOrderL_money;
    @ViewInject(R.id.tvOrderD_signTime)
    private TextView tvOrderD_signTime;
    @ViewInject(R.id.llOrderD_signTime)
    private LinearLayout llOrderD_signTime;
    @ViewInject(R.id.tvOrderD_cancelTime)
    private TextView tvOrderD_cancelTime;
    @ViewInject(R.id.llOrderD_cancelTime)
    private LinearLayout llOrderD_cancelTime;
    @ViewInject(R.id.tvOrderD_orderNumber)
    private TextView tvOrderD_orderNumber;
    @ViewInject(R.id.tvOrderD_copy)
    private TextView tvOrderD_copy;
    @ViewInject(R.id.tvOrderD_payment)
    private TextView tvOrderD_payment;
    @ViewInject(R.id.tvOrderD_payTime)
    private TextView tvOrderD_payTime;
    @ViewInject(R.id.llOrderD_bottom)
    private LinearLayout llOrderD_bottom;
    @ViewInject(R.id.tvOrderL_cancel)
    private TextView tvOrderL_cancel;
    @ViewInject(R.id.tvOrderL_logistics)
    private TextView tvOrderL_logistics;
    @ViewInject(R.id.tvOrderL_sign)
    private TextView tvOrderL_sign;
    @ViewInject(R.id.tvOrderL_delete)
    private TextView tvOrderL_delete;
    @ViewInject(R.id.tvOrderL_pay)
    private TextView tvOrderL_pay;

    /**
     * Read from the "OrderId" Intent extra in initView, and sent as the "id" parameter of every
     * request on this screen.
     */
    private String orderId = "";
    /**
     * Holds the payment type code from the detail reply, not an order category, and is passed to
     * the logistics screen as "OrderType".
     */
    private String orderType = "";
    /**
     * Relative image path from the detail reply, forwarded to the logistics screen as "Smallimg".
     */
    private String smallimg = "";
    /**
     * Reset to "" on each detail parse before being forwarded as the "DeliverName" extra.
     */
    private String deliverName = "";
    /**
     * Reset to "" on each detail parse before being forwarded as the "DeliverNum" extra.
     */
    private String deliverNum = "";
    /**
     * Raw status code from the last detail parse ("0" to "4"), read by onClick and by the
     * button-visibility branches.
     */
    private String status = "";
    /**
     * Gates gotoOrderLogistics: when false a "no logistics" toast is shown instead of opening the
     * logistics screen.
     */
    private boolean isCanCheckLogistics = false;

    @ViewInject(R.id.pay_method_lay)
    private LinearLayout pay_method_lay;
    @ViewInject(R.id.pay_time_lay)
    private LinearLayout pay_time_lay;

    /**
     * Created lazily on first use and then reused; later calls only swap the message and the
     * yes-listener.
     */
    private SelfTwoButtonDialog conformDialog;

    /**
     * Set by each successful detail parse; gotoOrderPayment reads its discount price, and the pay
     * button only becomes visible inside that parse after this is assigned.
     */
    private OrderDetailModel.DataDTO orderData;

    @Override
    public void initView(String tittle) {
        // The passed title is ignored and a fixed title is handed to the base class instead.
        super.initView("订单详情");
        orderId = getIntent().getStringExtra("OrderId");

        initViewListener();
        onLoadDataRefresh();
        // Puts the bottom area into its all-hidden starting state, which the detail parser then
        // reveals selectively.
        invisiableBottomBtn();
    }

    /**
     * Shows the main block and bottom bar, hides the sign-time and cancel-time rows and all five
     * action buttons; the parser only ever makes these rows visible.
     */
    public void invisiableBottomBtn() {
        llOrderD_main.setVisibility(View.VISIBLE);
        llOrderD_signTime.setVisibility(View.GONE);
        llOrderD_cancelTime.setVisibility(View.GONE);
        llOrderD_bottom.setVisibility(View.VISIBLE);
        tvOrderL_cancel.setVisibility(View.GONE);
        tvOrderL_logistics.setVisibility(View.GONE);
        tvOrderL_sign.setVisibility(View.GONE);
        tvOrderL_delete.setVisibility(View.GONE);
        tvOrderL_pay.setVisibility(View.GONE);
    }

    private void initViewListener() {
        // The copy link and the five action buttons all route to onClick, which dispatches by view
        // id.
        View[] views = new View[]{tvOrderD_copy, tvOrderL_cancel, tvOrderL_logistics, tvOrderL_sign, tvOrderL_delete, tvOrderL_pay};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (MlmmApp.isCanClick()) {
            switch (v.getId()) {
                case R.id.tvOrderD_status://查看物流
                    // Status "2" is the "awaiting receipt" state in the parser's text mapping, the
                    // only state where logistics is offered here.
                    if (status.equals("2")) {
                        gotoOrderLogistics();
                    }
                    break;
                case R.id.tvOrderD_copy://复制订单号
                    // Copies the number as displayed, trimmed; before the details load the field
                    // is empty and nothing is copied.
                    String orderNumber = tvOrderD_orderNumber.getText().toString().trim();
                    if (!TextUtils.isEmpty(orderNumber)) {
                        CommonUtils.copyContentToClipboard(orderNumber, mContext);
                    }
                    break;
                case R.id.tvOrderL_cancel://取消
                    // The label is both part of the dialog message and the key matched in
                    // onYesClick, so it must equal one of the three strings compared there.
                    showConformDialog("取消");
                    break;
                case R.id.tvOrderL_logistics://查看物流
                    gotoOrderLogistics();
                    break;
                case R.id.tvOrderL_sign://签收
                    showConformDialog("签收");
                    break;
                case R.id.tvOrderL_delete://删除
                    showConformDialog("删除");
                    break;
                case R.id.tvOrderL_pay://付款
                    gotoOrderPayment();
                    break;
            }
        }
    }

    /**
     * Example: calling with "取消" and later with "删除" leaves one dialog whose message becomes
     * "确定要删除此条订单吗？" and whose yes button now calls the delete request.
     */
    private void showConformDialog(final String operation) {
        if (conformDialog == null) {
            conformDialog = new SelfTwoButtonDialog(mContext);
            conformDialog.setMessage("确定要" + operation + "此条订单吗？");
            // The no-listener only dismisses, so it is attached once when the dialog is created.
            conformDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    conformDialog.dismiss();
                }
            });
        } else {
            conformDialog.setMessageStr("确定要" + operation + "此条订单吗？");
        }
        // Replaced on every call because the anonymous listener captures this call's operation;
        // keeping the first listener would repeat the first action.
        conformDialog.setYesOnclickListener("确定", new SelfTwoButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                conformDialog.dismiss();
                if (operation.equals("取消")) {
                    requestOrderCancelDataApi();
                } else if (operation.equals("删除")) {
                    requestOrderDeleteDataApi();
                } else if (operation.equals("签收")) {
                    requestOrderSignDataApi();
                }
            }
        });
        conformDialog.show();
    }

    private void gotoOrderPayment() {
        Intent intent = new Intent(mContext, OrderPaymentActivity.class);
        // TypeOrder 1 and the order id tell the payment screen what to pay; the amount is sent as
        // a string, e.g. a discount price of 99.5 becomes "99.5".
        intent.putExtra("TypeOrder", 1);
        intent.putExtra("OrderId", orderId);
        intent.putExtra("OrderMoney", "" + orderData.getDiscountPrice());
        startActivityForResult(intent, CommonCode.REQUESTCODE_Order_Payment);
        // The detail screen closes itself right after starting payment.
        finish();
    }

    private void gotoOrderLogistics() {
        // Uses the type, image and delivery fields saved by the last detail parse.
        if (isCanCheckLogistics) {
            Intent intent = new Intent(mContext, OrderLogisticsActivity.class);
            intent.putExtra("OrderId", orderId);
            intent.putExtra("OrderType", orderType);
            intent.putExtra("Smallimg", smallimg);
            intent.putExtra("DeliverName", deliverName);
            intent.putExtra("DeliverNum", deliverNum);
            startActivity(intent);
        } else {
            ToastUtils.showAnimToast("没有物流信息");
        }
    }

    public void requestOrderDetailsDataApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", orderId);
        // doInBackground reads this shared field, so it must be set before request is called with
        // the matching code.
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.REQUEST_ORDER_DETAILS, true);
    }

    //取消订单
    private void requestOrderCancelDataApi() {
        // Shown here and dismissed in getOrderDataInfo when the reply arrives.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", orderId);
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        // The cancel endpoint is chosen by the label shown in the payment row. Only the exact text
        // "支付宝支付" goes to REQUEST_ORDER_CANCEL. Any other text goes to the WeChat cancel request
        // REQUEST_ORDER_CANCEL_WEIXIN, including the layout's own text when the payment row was
        // hidden.
        String pay = tvOrderD_payment.getText().toString();
        if (pay.equals("支付宝支付")) request(CommonCode.REQUEST_ORDER_CANCEL, true);
        else request(CommonCode.REQUEST_ORDER_CANCEL_WEIXIN, true);
    }

    //签收订单
    private void requestOrderSignDataApi() {
        // Shown here and dismissed in getOrderDataInfo when the reply arrives.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", orderId);
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        // Signing for the order posts to the order-finish URL.
        request(CommonCode.REQUEST_ORDER_SIGN, true);
    }

    //删除订单
    private void requestOrderDeleteDataApi() {
        // Shown here and dismissed in getOrderDataInfo when the reply arrives.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", orderId);
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.REQUEST_ORDER_DELETE, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Each code posts the current requestParams to its own URL; an unlisted code posts
        // nothing.
        switch (requestCode) {
            case CommonCode.REQUEST_ORDER_DETAILS://请求订单详情
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getOrderSumInfoById);
                break;
            case CommonCode.REQUEST_ORDER_CANCEL://取消订单
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestOrderCancelUrl);
                break;
            case CommonCode.REQUEST_ORDER_SIGN://签收订单
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestOrderFinishUrl);
                break;
            case CommonCode.REQUEST_ORDER_DELETE://删除订单
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestOrderDeleteUrl);
                break;
            case CommonCode.REQUEST_ORDER_CANCEL_WEIXIN://取消微信支付的订单
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestOrderCanceWeiXinlUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            // The detail response fills the screen. The four order actions share one result
            // handler, and the code is passed along so a delete can close the screen.
            case CommonCode.REQUEST_ORDER_DETAILS:
                orderDetailsInfoDataToBean(result.toString());
                break;
            case CommonCode.REQUEST_ORDER_CANCEL:
            case CommonCode.REQUEST_ORDER_SIGN:
            case CommonCode.REQUEST_ORDER_DELETE:
            case CommonCode.REQUEST_ORDER_CANCEL_WEIXIN:
                getOrderDataInfo(result.toString(), requestCode);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failed request, whatever its code, shows the same network-error toast; state and
        // result are not inspected.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /* -----------------------请求到的数据进行处理---------------------------*/
    private void orderDetailsInfoDataToBean(String resultInfo) {
        // Dismissed before parsing so the progress dialog closes on every outcome, including empty
        // or unparsable replies.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                OrderDetailModel detailModel = JsonMananger.jsonToBean(resultInfo, OrderDetailModel.class);
                if (detailModel != null) {
                    // Only status 1 fills the screen, and only from the first entry of the data
                    // list; any other status leaves the screen as it was without a message.
                    if (detailModel.getStatus() == 1) {
                        OrderDetailModel.DataDTO data = detailModel.getData().get(0);
                        orderData = data;

                        String orderStatus = data.getStatus();
                        String statusText = "";
                        String bottomMessage = "";

                        // Status codes map to display text; an unlisted code leaves the text
                        // empty, e.g. "5" gives "您的订单，感谢您在示例商城购物，欢迎再次光临！".
                        if (orderStatus.equals("0")) statusText = "待付款";
                        else if (orderStatus.equals("1")) statusText = "待发货";
                        else if (orderStatus.equals("2")) statusText = "待收货";
                        else if (orderStatus.equals("3")) statusText = "已签收";
                        else if (orderStatus.equals("4")) statusText = "已取消";

                        tvOrderD_status.setText("您的订单" + statusText + "，感谢您在示例商城购物，欢迎再次光临！");
                        tvOrderD_contact.setText(data.getUserName());
                        tvOrderD_phone.setText(data.getPhone());
                        // Province, city, town and street are joined with no separator between
                        // them.
                        tvOrderD_address.setText(data.getProvince() + data.getCity() + data.getTown() + data.getAddress());
                        // The image URL is the server base URL followed by the relative path from
                        // the reply; a placeholder is shown until it loads.
                        Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + data.getImg()).apply(new RequestOptions().placeholder(R.drawable.ic_300x300)).into(ivOrderL_image);
                        tvOrderL_shop.setText("示例商城");
                        tvOrderL_title.setText(data.getTitle());
                        // Both the price and the money fields show the discount price as returned;
                        // the quantity is shown separately in the number and count fields.
                        tvOrderL_price.setText(data.getDiscountPrice() + "");
                        tvOrderL_number.setText(data.getSum() + "");
                        tvOrderL_count.setText("共" + data.getSum());
                        tvOrderL_money.setText(data.getDiscountPrice() + "");
                        tvOrderD_orderNumber.setText(data.getNumber());

                        // The pay-time and pay-method rows are hidden when the reply has no value
                        // for them, e.g. an unpaid order shows neither.
                        if (TextUtils.isEmpty(data.getPayTime())) {
                            pay_time_lay.setVisibility(View.GONE);
                        } else {
                            pay_time_lay.setVisibility(View.VISIBLE);
                            tvOrderD_payTime.setText(data.getPayTime());
                        }
                        if (TextUtils.isEmpty(data.getPayType())) {
                            pay_method_lay.setVisibility(View.GONE);
                        } else {
                            pay_method_lay.setVisibility(View.VISIBLE);
                            // Pay type "1" is labelled Alipay and any other non-empty value
                            // WeChat; requestOrderCancelDataApi later reads this label to pick the
                            // cancel endpoint.
                            if (data.getPayType().equals("1")) {
                                tvOrderD_payment.setText("支付宝支付");
                            } else {
                                tvOrderD_payment.setText("微信支付");
                            }
                        }

                        // These rows are only made visible here, never hidden, so they depend on
                        // the reset in invisiableBottomBtn.
                        if (!TextUtils.isEmpty(data.getSignTime())) {
                            llOrderD_signTime.setVisibility(View.VISIBLE);
                            tvOrderD_signTime.setText(data.getSignTime());
                        }
                        if (!TextUtils.isEmpty(data.getRefundTime())) {
                            llOrderD_cancelTime.setVisibility(View.VISIBLE);
                            tvOrderD_cancelTime.setText(data.getRefundTime());
                        }

                        // Saved for the status check in onClick and for the branches below.
                        status = data.getStatus();
                        // Default bottom text, which stays in place for status "0" and any
                        // unlisted code.
                        bottomMessage = "店铺有保证,请放心购买";
                        orderType = data.getPayType();
                        smallimg = data.getImg();
                        deliverName = "";
                        deliverNum = "";

                        // Buttons per status: "1" cancel, "2" sign, "3" and "4" delete, "0" delete
                        // and pay. A reload keeps earlier visibility unless a branch hides a
                        // button, e.g. after a cancel turns "1" into "4" the "4" branch hides
                        // cancel and shows delete.
                        if (status.equals("1")) {
                            bottomMessage = getString(R.string.toast_order_send);
                            tvOrderL_cancel.setVisibility(View.VISIBLE);
                        } else if (status.equals("2")) {
                            isCanCheckLogistics = true;
                            bottomMessage = getString(R.string.toast_order_receive);
                            tvOrderL_sign.setVisibility(View.VISIBLE);
                            tvOrderL_cancel.setVisibility(View.GONE);
                        } else if (status.equals("4")) {
                            tvOrderL_delete.setVisibility(View.VISIBLE);
                            tvOrderL_cancel.setVisibility(View.GONE);
                            bottomMessage = getString(R.string.toast_order_cancel);
                        } else if (status.equals("3")) {
                            bottomMessage = getString(R.string.toast_order_sign);
                            tvOrderL_delete.setVisibility(View.VISIBLE);
                            tvOrderL_sign.setVisibility(View.GONE);
                        } else if (status.equals("0")) {
                            tvOrderL_delete.setVisibility(View.VISIBLE);
                            tvOrderL_pay.setVisibility(View.VISIBLE);
                        }
                        isCanCheckLogistics = false;
                        tvOrderL_content.setText(bottomMessage);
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

    //取消、签收、删除订单的结果
    private void getOrderDataInfo(String resultInfo, int requestOrderCode) {
        // Closes the progress dialog shown by the action request before the reply is examined.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessageModel model = JsonMananger.jsonToBean(resultInfo, StatusMessageModel.class);
                if (model != null) {
                    // Status 1 is success and shows the server's own message.
                    if (model.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(model.getMsg());
                        // RESULT_OK lets the opening screen tell that the order changed.
                        setResult(RESULT_OK);
                        // A deleted order can't be shown again, so the screen closes; cancel and
                        // sign reload the details through onLoadData, without showing the progress
                        // dialog again.
                        if (requestOrderCode == CommonCode.REQUEST_ORDER_DELETE) {
                            dialog.dismiss();
                            finish();
                        } else {
                            onLoadData();
                        }
                    } else {
                        // A non-success status shows the server's message as an error and leaves
                        // the screen unchanged.
                        ToastUtils.showAnimErrorToast(model.getMsg());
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

    /* -----------------------请求数据---------------------------*/
    private void onLoadDataRefresh() {
        // Shown before the first load and dismissed at the start of orderDetailsInfoDataToBean.
        dialog.show();
        onLoadData();
    }

    /**
     * Issues the detail request with no progress dialog; used directly for the reload after cancel
     * or sign.
     */
    private void onLoadData() {
        requestOrderDetailsDataApi();
    }

}
