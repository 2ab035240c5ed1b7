/*
 * Shows one customer's summary: appointment counts by state, balance, gifted and leftover amounts,
 * and the last date and total of spending and top-ups. initView shows the dialog and starts a
 * REQUEST_USER_INFORMATION load. For that code doInBackground posts the shared requestMap, and
 * onSuccess passes the reply to getInformationBeanData, which fills the views. A pull on the
 * refresh layout reuses the same request without the dialog, and isRefreshing records which
 * indicator must be closed. Clicking a count row opens CustomerOrderActivity on the matching tab,
 * and other rows open the deal records or the service choice screen.
 */
package com.app.youjindi.mdyx.mineManager.beautyController;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mineManager.model.CustomerDetailsModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_customer_details)
public class CustomerDetailsActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.refresh_customer_details)
    public SmartRefreshLayout refresh_details;
    @ViewInject(R.id.llCustomerD_back)
    public LinearLayout llCustomerD_back;
    @ViewInject(R.id.llCustomerD_deal)
    public LinearLayout llCustomerD_deal;
    @ViewInject(R.id.llCustomerD_main)
    public LinearLayout llCustomerD_main;
    @ViewInject(R.id.tvCustomerD_title)
    public TextView tvCustomerD_title;
    @ViewInject(R.id.tvCustomerD_total)
    public TextView tvCustomerD_total;
    @ViewInject(R.id.llCustomerD_wait)
    public LinearLayout llCustomerD_wait;
    @ViewInject(R.id.tvCustomerD_times_wait)
    public TextView tvCustomerD_times_wait;
    @ViewInject(R.id.llCustomerD_doing)
    public LinearLayout llCustomerD_doing;
    @ViewInject(R.id.tvCustomerD_times_doing)
    public TextView tvCustomerD_times_doing;
    @ViewInject(R.id.llCustomerD_service)
    public LinearLayout llCustomerD_service;
    @ViewInject(R.id.tvCustomerD_times_service)
    public TextView tvCustomerD_times_service;
    @ViewInject(R.id.llCustomerD_cancel)
    public LinearLayout llCustomerD_cancel;
    @ViewInject(R.id.tvCustomerD_times_cancel)
    public TextView tvCustomerD_times_cancel;
    @ViewInject(R.id.tvCustomerD_balance)
    public TextView tvCustomerD_balance;
    @ViewInject(R.id.tvCustomerD_give)
    public TextView tvCustomerD_give;
    @ViewInject(R.id.tvCustomerD_convert)
    public TextView tvCustomerD_convert;
    @ViewInject(R.id.tvCustomerD_consume_last)
    public TextView tvCustomerD_consume_last;
    @ViewInject(R.id.tvCustomerD_consume_total)
    public TextView tvCustomerD_consume_total;
    @ViewInject(R.id.tvCustomerD_topUp_last)
    public TextView tvCustomerD_topUp_last;
    @ViewInject(R.id.tvCustomerD_topUp_total)
    public TextView tvCustomerD_topUp_total;
    @ViewInject(R.id.llCustomerD_convert)
    public LinearLayout llCustomerD_convert;

    /**
     * Holds the first data entry of the most recent successful reply and is replaced on each
     * successful load.
     */
    private CustomerDetailsModel.DataBean itemBean;
    /**
     * therapistId and therapistName are copied from each successful reply in
     * getInformationBeanData.
     */
    private String customerId = "", therapistId = "", therapistName = "";
    /**
     * True only while a pull-to-refresh load is running. getInformationBeanData and onFailure read it
     * to decide whether to stop the refresh header.
     */
    private boolean isRefreshing = false;
    /**
     * Reused for every navigation, so it only ever holds the last Intent built by onClick or
     * gotoOrderCustomerActivity.
     */
    private Intent intent = null;

    @Override
    public void initView(String tittle) {
        // The passed title is ignored and the screen always uses this fixed title.
        super.initView("客户详情");
        // The first load starts before the refresh listener is attached and goes through the
        // dialog path, so it never sets isRefreshing.
        onLoadDataRefresh();
        initViewListener();
    }

    private void initViewListener() {
        // Every view in this array reports to onClick, which tells them apart by view id.
        View[] views = {llCustomerD_back, llCustomerD_convert, llCustomerD_wait, llCustomerD_doing,
                llCustomerD_service, llCustomerD_cancel, llCustomerD_deal};
        for (View view : views) {
            view.setOnClickListener(this);
        }
        refresh_details.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // While the dialog is showing, a load is already in flight, so a pull starts no
                // second request and leaves isRefreshing false.
                if (dialog.isShowing()) {

                } else {
                    // Set before the request so that getInformationBeanData or onFailure knows to
                    // close the refresh header.
                    isRefreshing = true;
                    onLoadData();
                }
            }
        });
        // Only pull-down is used, because the screen shows a single record and there is nothing
        // more to page in.
        refresh_details.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {//点击事件
            case R.id.llCustomerD_back:
                finish();
                break;
            case R.id.llCustomerD_deal:
                intent = new Intent(mContext, DealRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.llCustomerD_convert:
                intent = new Intent(mContext, ServiceChooseActivity.class);
                startActivity(intent);
                break;
            // The four count rows pass 0 to 3, which CustomerOrderActivity uses directly as the
            // tab index to select.
            case R.id.llCustomerD_wait:
                gotoOrderCustomerActivity(0);
                break;
            case R.id.llCustomerD_doing:
                gotoOrderCustomerActivity(1);
                break;
            case R.id.llCustomerD_service:
                gotoOrderCustomerActivity(2);
                break;
            case R.id.llCustomerD_cancel:
                gotoOrderCustomerActivity(3);
                break;
        }
    }

    /**
     * type travels as the "TypeFrom" extra; for example, the cancel row passes 3, so the order
     * screen opens on its fourth tab.
     */
    private void gotoOrderCustomerActivity(int type) {
        intent = new Intent(mContext, CustomerOrderActivity.class);
        intent.putExtra("TypeFrom", type);
        startActivity(intent);
    }

    /**
     * The request is keyed by the stored beauty user id, not by customerId.
     * CommonCode.REQUEST_USER_INFORMATION links this call to its branches in doInBackground and
     * onSuccess.
     */
    private void requestCustomerInformationApi() {
        // The parameters are wrapped into a single "data" entry, and requestMap is a fresh map on
        // each call so no keys from an earlier request remain.
        HashMap<String, String> reqMap = new HashMap<>();
        reqMap.put("CustID", commonPreferences.getBeautyUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(reqMap));
        request(CommonCode.REQUEST_USER_INFORMATION, true);
    }

    @Override
    public void doInBackground(int code, AsyncResult asyncResult) throws HttpException {
        // Only this request code issues an HTTP call here; any other code posts nothing.
        if (code == CommonCode.REQUEST_USER_INFORMATION) {
            action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestCustomerInformationUrl);
        }
    }

    @Override
    public void onSuccess(int code, Object object) {
        if (code == CommonCode.REQUEST_USER_INFORMATION) {
            getInformationBeanData(object.toString());
        }
    }

    @Override
    public void onFailure(int code, int stateCode, Object object) {
        // Every request code gets the same network-error toast; a failed pull closes its header.
        if (isRefreshing) {
            isRefreshing = false;
            refresh_details.finishRefresh(false);
        }
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Closes the indicator that started this load, then parses json into CustomerDetailsModel.
     * When status is 1 and data holds at least one entry, it fills every view from the first entry
     * and shows the main layout. Any other outcome shows a toast and leaves the views as they
     * were.
     */
    public void getInformationBeanData(String json) {
        // The dialog is checked first. A dialog load closes only the dialog, and the refresh
        // header is finished only when no dialog is showing. The pull listener keeps the two from
        // running at once.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            if (isRefreshing) {
                isRefreshing = false;
                refresh_details.finishRefresh();
            }
        }
        try {
            if (!TextUtils.isEmpty(json)) {
                CustomerDetailsModel model = JsonMananger.jsonToBean(json, CustomerDetailsModel.class);
                if (model != null) {
                    // Entries after the first are ignored.
                    if (model.getStatus() == 1 && model.getData().size() > 0) {
                        itemBean = model.getData().get(0);
                        // The main layout is made visible only on this path, so a failed or empty
                        // reply never reveals it.
                        llCustomerD_main.setVisibility(View.VISIBLE);
                        therapistId = itemBean.getBeautician_id();
                        therapistName = itemBean.getBeautician_name();
                        tvCustomerD_title.setText(itemBean.getCustName());
                        tvCustomerD_total.setText(itemBean.getSumTimes());
                        tvCustomerD_times_wait.setText(itemBean.getDaiTimes());
                        tvCustomerD_times_doing.setText(itemBean.getZhongTimes());
                        tvCustomerD_times_service.setText(itemBean.getYiTimes());
                        tvCustomerD_times_cancel.setText(itemBean.getQuxiaoTimes());
                        tvCustomerD_balance.setText(itemBean.getYuE());
                        tvCustomerD_give.setText(itemBean.getZS_money());
                        tvCustomerD_convert.setText(itemBean.getLeaveMoney());
                        // Both last-date fields are written only when non-empty, so an empty date
                        // keeps whatever text the view already had.
                        if (!TextUtils.isEmpty(itemBean.getLastXiaoFeiDate())) {
                            tvCustomerD_consume_last.setText(itemBean.getLastXiaoFeiDate());
                        }
                        tvCustomerD_consume_total.setText(itemBean.getSumXiaoFeiMoney());
                        if (!TextUtils.isEmpty(itemBean.getLastChongZhiDate())) {
                            tvCustomerD_topUp_last.setText(itemBean.getLastChongZhiDate());
                        }
                        tvCustomerD_topUp_total.setText(itemBean.getSumChongzhiMoney());

                    } else {
                        // The server's own message explains a status other than 1 or an empty data
                        // list.
                        ToastUtils.showAnimErrorToast(model.getMessage());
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

    /**
     * The dialog-driven load, used both at start-up and after a RESULT_OK return.
     */
    private void onLoadDataRefresh() {
        dialog.show();
        onLoadData();
    }

    /**
     * The bare request with no indicator, called directly by a pull because the refresh header
     * already shows progress.
     */
    private void onLoadData() {
        requestCustomerInformationApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any child that returns RESULT_OK triggers a full reload
        // with the dialog.
        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();
        }
    }

}
