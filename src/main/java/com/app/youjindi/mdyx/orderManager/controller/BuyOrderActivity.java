/*
 * Shows an order confirmation screen for a single product, lets the user choose a delivery
 * address, submits the order and hands off to payment. initView reads the TypeFrom extra, fills
 * the product views from the SHOPMODEL extra, wires the clicks and requests the address list. Each
 * network call stores its parameters in the shared requestParams field, then request(code, true)
 * leads to doInBackground posting to the matching URL and to onSuccess sending the reply, by the
 * same code, to a parser. addressId is set only by setAddressInformation and gates submission,
 * while goodsId, payMoney and orderId carry data into the order request and the payment screen.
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
import com.app.youjindi.mdyx.homeManager.model.ShopGoodsListModel;
import com.app.youjindi.mdyx.homeManager.model.SportGoodsListModel;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;
import com.app.youjindi.mdyx.orderManager.model.AddOrderModel;
import com.app.youjindi.mdyx.orderManager.model.AddressListModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.baseViewManagerMd.BaseHuiApp;
import com.norridor.huibase.util.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description    确认订单 ~
 */

@ContentView(R.layout.activity_buy_order)
public class BuyOrderActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.ivBuyO_image)
    private ImageView ivBuyO_image;

    @ViewInject(R.id.tvBuyO_title)
    private TextView tvBuyO_title;

    @ViewInject(R.id.tvBuyO_price)
    private TextView tvBuyO_price;

    @ViewInject(R.id.tvBuyO_money)
    private TextView tvBuyO_money;

    @ViewInject(R.id.llOrderA_address)
    private LinearLayout llOrderA_address;

    @ViewInject(R.id.tvOrderA_contact)
    private TextView tvOrderA_contact;

    @ViewInject(R.id.tvOrderA_phone)
    private TextView tvOrderA_phone;

    @ViewInject(R.id.tvOrderA_address)
    private TextView tvOrderA_address;


    @ViewInject(R.id.tvBuyO_submit)
    private TextView tvBuyO_submit;

    /**
     * Empty until setAddressInformation runs; the submit click and the default-address fallback
     * both test it against the empty string.
     */
    private String addressId = "";                              //收货地址
    /**
     * Filled from the first element of the add-order reply and passed on to the payment screen.
     */
    private String orderId = "";                                //订单ID
    private String goodsId = "";

    private ShopGoodsListModel.DataBean shGoodsModel;           //自商品模型
    private SportGoodsListModel.DataDTO spGoodsModel;           //运动商品模型
    /**
     * Overwritten in initView from the TypeFrom extra, which defaults to 0 there; 1 reads a
     * ShopGoodsListModel item, 2 a SportGoodsListModel item, and the value is also sent as the
     * order type.
     */
    private int typeFrom = 1;
    /**
     * Discount price of the loaded product, forwarded as OrderMoney; stays empty when no product
     * was loaded.
     */
    private String payMoney = "";                               //支付价格


    @Override
    public void initView(String tittle) {
        super.initView("确认订单");

        // A missing extra gives 0, which matches neither branch in setDataInformation, so goodsId
        // and payMoney stay empty and the product views keep their layout defaults.
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);

        setDataInformation();
        initViewListener();
        // Starts the address lookup; its reply reaches getAddressListInfo through doInBackground
        // and onSuccess, which picks the address shown first.
        requestAddressListDataApi();
    }

    //获取上个界面传递的数据
    private void setDataInformation() {

        // Both branches do the same work on different model types; a null SHOPMODEL extra skips
        // the work, leaving the views untouched and the ids empty.
        if (typeFrom == 1) {
            shGoodsModel = (ShopGoodsListModel.DataBean) getIntent().getSerializableExtra("SHOPMODEL");
            if (shGoodsModel != null) {
                // The model's image path is appended to BaseHuiApp.APP_SERVER_SUO_URL, and the
                // placeholder shows while the image loads.
                Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + shGoodsModel.getImg()).apply(new RequestOptions().placeholder(R.drawable.ic_300x300)).into(ivBuyO_image);
                tvBuyO_title.setText(shGoodsModel.getTitle());
                tvBuyO_price.setText("¥ " + shGoodsModel.getDiscountPrice());
                // Unit price and total show the same value because the order request always sends
                // a quantity of 1.
                tvBuyO_money.setText("¥ " + shGoodsModel.getDiscountPrice());
                goodsId = shGoodsModel.getId();
                payMoney = shGoodsModel.getDiscountPrice();
            }
        } else if (typeFrom == 2) {
            spGoodsModel = (SportGoodsListModel.DataDTO) getIntent().getSerializableExtra("SHOPMODEL");
            if (spGoodsModel != null) {
                Glide.with(mContext).load(BaseHuiApp.APP_SERVER_SUO_URL + spGoodsModel.getImg()).apply(new RequestOptions().placeholder(R.drawable.ic_300x300)).into(ivBuyO_image);
                tvBuyO_title.setText(spGoodsModel.getTitle());
                tvBuyO_price.setText("¥ " + spGoodsModel.getDiscountPrice());
                tvBuyO_money.setText("¥ " + spGoodsModel.getDiscountPrice());
                goodsId = spGoodsModel.getId();
                payMoney = spGoodsModel.getDiscountPrice();
            }
        }

    }

    private void initViewListener() {
        // Only these two views get this activity as their click listener; onClick tells them apart
        // by id.
        View[] views = {llOrderA_address, tvBuyO_submit};
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {

        // Clicks are dropped whenever MlmmApp.isCanClick() returns false.
        if (!MlmmApp.isCanClick()) return;

        switch (view.getId()) {
            case R.id.llOrderA_address: {

                Intent intent = new Intent(mContext, AddressListActivity.class);
                // The address list screen is opened with TypeFrom 2; the chosen address comes back
                // through onActivityResult.
                intent.putExtra("TypeFrom", 2);
                // REQUESTCODE_Address_List is the one onActivityResult checks for the picked address.
                startActivityForResult(intent, CommonCode.REQUESTCODE_Address_List);

            }
            break;

            case R.id.tvBuyO_submit: {

                // No order is sent without an address id, which comes either from the loaded list
                // or from the picker result.
                if (TextUtils.isEmpty(addressId)) {
                    ToastUtils.showAnimToast("请选择收货地址");
                } else {
                    requestAddOrderDataApi();
                }
            }
            break;

            default:
                break;
        }

    }


    /********************************
     * * 网络请求获取数据 * 获取地址列表
     *****************************/
    private void requestAddressListDataApi() {

        // The dialog is dismissed in getAddressListInfo once the reply is parsed.
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", commonPreferences.getUserId());
        // requestParams is a shared field that doInBackground reads, so it has to be set before
        // request is called.
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        // REQUEST_ADDRESS_LIST must match the cases in doInBackground and onSuccess.
        request(CommonCode.REQUEST_ADDRESS_LIST, true);

    }

    //加入订单
    private void requestAddOrderDataApi() {

        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", commonPreferences.getUserId());
        map.put("goodsId", goodsId);
        map.put("addressId", addressId);

        // Quantity is fixed at one, and type carries typeFrom as text, for example typeFrom 2 is
        // sent as "2".
        map.put("sum", "1");
        map.put("type", "" + typeFrom);

        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        // REQUEST_ADD_ORDER routes to CommonUrl.addOrderSum and then to addOrderDataInfo.
        request(CommonCode.REQUEST_ADD_ORDER, true);

    }


    @Override
    public void doInBackground(int code, AsyncResult asyncResult) throws HttpException {

        // Runs the POST for the code given to request, using the requestParams set just before;
        // any other code does nothing.
        switch (code) {
            case CommonCode.REQUEST_ADDRESS_LIST:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getUserAddressListByUserId);
                break;

            case CommonCode.REQUEST_ADD_ORDER:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.addOrderSum);
                break;
        }
    }

    @Override
    public void onSuccess(int code, Object result) {

        // The reply's toString() is parsed by the handler that matches the request code.
        switch (code) {
            case CommonCode.REQUEST_ADDRESS_LIST:
                getAddressListInfo(result.toString());
                break;

            case CommonCode.REQUEST_ADD_ORDER:
                addOrderDataInfo(result.toString());       //加入订单
                break;
        }

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }


    /*************** 数据解析、转化 ***************/
    //获得地址列表
    public void getAddressListInfo(String resultInfo) {

        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {

                AddressListModel model = JsonMananger.jsonToBean(resultInfo, AddressListModel.class);

                // Only status 1 counts as a valid list; any other status or a null model leaves
                // the address unset and shows no message.
                if (model != null && model.getStatus() == 1) {

                    // Every address flagged isDefault == 1 is applied in turn, so if several are
                    // flagged the last one in the list wins.
                    for (AddressListModel.DataDTO bean : model.getData()) {
                        if (bean.getIsDefault() == 1) {
                            setAddressInformation(bean);
                        }
                    }
                    // 没有默认地址时使用第一个地址
                    if (addressId.equals("") && !model.getData().isEmpty()) {
                        // Example: with three addresses and none flagged as default, addressId is
                        // still empty after the loop, so the first entry is shown; an empty list
                        // leaves it unset.
                        setAddressInformation(model.getData().get(0));
                    }
                }

            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }


    //加入订单
    public void addOrderDataInfo(String resultInfo) {

        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {

                // A conversion error surfaces as the HttpException caught below.
                AddOrderModel model = JsonMananger.jsonToBean(resultInfo, AddOrderModel.class);

                if (model != null) {

                    if (model.getStatus() == 1) {
                        // The order id comes from the first element of data; any status other than
                        // 1 shows the server's message instead.
                        orderId = "" + model.getData().get(0).getId();
                        gotoOrderPayment();
                    } else {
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

    private void gotoOrderPayment() {

        Intent intent = new Intent(mContext, OrderPaymentActivity.class);
        // TypeOrder carries typeFrom and OrderMoney carries the discount price captured in
        // setDataInformation.
        intent.putExtra("TypeOrder", typeFrom);
        intent.putExtra("OrderId", orderId);
        intent.putExtra("OrderMoney", payMoney);
        startActivityForResult(intent, CommonCode.REQUESTCODE_Order_Payment);

        // This screen closes right after starting payment, so the user does not come back to it
        // from the payment screen.
        finish();
    }


    /****************************
     * * 选择收货地址返回
     ****************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the address picker is handled. Any other result
        // leaves the current address unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == CommonCode.REQUESTCODE_Address_List) {

                // The picker returns the chosen address as the AddressBean serializable extra, and
                // it replaces whatever address was shown.
                AddressListModel.DataDTO itemBean = (AddressListModel.DataDTO) data.getSerializableExtra("AddressBean");
                setAddressInformation(itemBean);

            }

        }
    }

    private void setAddressInformation(AddressListModel.DataDTO itemBean) {
        // The id becomes a string, and the address line joins province, city, town and street with
        // no separator, so parts A, B, C and D read as ABCD.
        addressId = "" + itemBean.getId();
        tvOrderA_contact.setText(itemBean.getNickname());
        tvOrderA_phone.setText(itemBean.getPhone());
        tvOrderA_address.setText(itemBean.getProvince() + itemBean.getCity() + itemBean.getTown() + itemBean.getAddress());
    }


}
