/*
 * Shows one appointment's details, loaded with the "OrderId" and "TherapistId" extras. Rows for
 * cancel, remind, arrival and completion times appear only when the reply has a value for them. A
 * load shows the dialog and sets REQUEST_ORDER_DETAILS parameters in the shared requestMap, which
 * doInBackground posts; onSuccess then routes the reply to getInformationBeanData. A
 * REQUEST_ORDER_FINISH reply goes to getOrderDataInfo instead. On status 1 that method reloads the
 * details with the dialog still up; otherwise it closes the dialog. After a child returns
 * RESULT_OK the screen reloads and sets RESULT_OK for its own caller.
 */
package com.app.youjindi.mdyx.mineManager.beautyController;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mineManager.model.CustomerOrderDetailModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.baseActionMd.StatusMessage;
import com.norridor.huibase.util.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_customer_order_details)
public class CustomerOrderDetailsActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.llCustomerD_main)
    public LinearLayout llCustomerD_main;
    @ViewInject(R.id.tvCustomerD_title)
    public TextView tvCustomerD_title;
    @ViewInject(R.id.tvCustomerD_project)
    public TextView tvCustomerD_project;
    @ViewInject(R.id.tvCustomerD_name)
    public TextView tvCustomerD_name;
    @ViewInject(R.id.tvCustomerD_yu_yue)
    public TextView tvCustomerD_yu_yue;
    @ViewInject(R.id.tvCustomerD_create)
    public TextView tvCustomerD_create;
    @ViewInject(R.id.tvCustomerD_number)
    public TextView tvCustomerD_number;
    @ViewInject(R.id.llCustomerD_arrived)
    public LinearLayout llCustomerD_arrived;
    @ViewInject(R.id.tvCustomerD_arrived)
    public TextView tvCustomerD_arrived;
    @ViewInject(R.id.llCustomerD_finish)
    public LinearLayout llCustomerD_finish;
    @ViewInject(R.id.tvCustomerD_finish)
    public TextView tvCustomerD_finish;
    @ViewInject(R.id.llCustomerD_remind)
    public LinearLayout llCustomerD_remind;
    @ViewInject(R.id.tvCustomerD_remind)
    public TextView tvCustomerD_remind;
    @ViewInject(R.id.llCustomerD_cancel)
    public LinearLayout llCustomerD_cancel;
    @ViewInject(R.id.tvCustomerD_cancel)
    public TextView tvCustomerD_cancel;

    /**
     * Both come from Intent extras; a missing extra leaves null, which is placed into the request
     * map as it is.
     */
    private String orderId = "", therapistId = "";

    @Override
    public void initView(String tittle) {
        super.initView("订单详情");
        // The extras must be read before onLoadDataRefresh, because the request uses them.
        orderId = getIntent().getStringExtra("OrderId");
        therapistId = getIntent().getStringExtra("TherapistId");
        onLoadDataRefresh();
    }

    /**
     * CommonCode.REQUEST_ORDER_DETAILS fetches the appointment; its reply is handled by
     * getInformationBeanData.
     */
    private void requestOrderInformationApi() {
        // The appointment is identified by YuyueID together with beautician_id, and both are
        // wrapped into one "data" entry.
        HashMap<String, String> reqMap = new HashMap<>();
        reqMap.put("YuyueID", orderId);
        reqMap.put("beautician_id", therapistId);
        // requestMap is a shared field that doInBackground reads, so the parameters posted are the
        // ones set by the most recent request call.
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(reqMap));
        request(CommonCode.REQUEST_ORDER_DETAILS, true);
    }

    /**
     * Shows the dialog itself and keys the request by the logged-in user id, not the therapist id.
     * getOrderDataInfo dismisses the dialog on every path except success.
     */
    private void requestOrderFinishDataApi() {
        dialog.show();
        HashMap<String, String> reqMap = new HashMap<>();
        reqMap.put("YuyueID", orderId);
        reqMap.put("F_UserId", commonPreferences.getUserId());
        requestMap = new HashMap<>();
        requestMap.put("data", RequestParamsModel.commonRequestParamsToJson(reqMap));
        request(CommonCode.REQUEST_ORDER_FINISH, true);
    }

    @Override
    public void doInBackground(int code, AsyncResult asyncResult) throws HttpException {
        // Only the details code is posted here; no other code issues a call from this method.
        if (code == CommonCode.REQUEST_ORDER_DETAILS) {
            action.requestPostHttpData(asyncResult, requestMap, CommonUrl.requestGetOneYuyueDetailsUrl);
        }
    }

    @Override
    public void onSuccess(int code, Object object) {
        // A REQUEST_ORDER_FINISH reply does not fill the views. It only decides whether to reload
        // them through REQUEST_ORDER_DETAILS.
        if (code == CommonCode.REQUEST_ORDER_DETAILS) {
            getInformationBeanData(object.toString());
        } else if (code == CommonCode.REQUEST_ORDER_FINISH) {
            getOrderDataInfo(object.toString());
        }
    }

    @Override
    public void onFailure(int code, int stateCode, Object object) {
        // Both request codes get the same toast here.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Parses json into CustomerOrderDetailModel. On status 1 with data, it fills the fixed fields
     * from the first entry and then shows or hides each optional time row.
     */
    public void getInformationBeanData(String json) {
        // Dismissed before parsing, so every outcome of a REQUEST_ORDER_DETAILS reply clears the
        // dialog, including the reload after REQUEST_ORDER_FINISH.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(json)) {
                CustomerOrderDetailModel model = JsonMananger.jsonToBean(json, CustomerOrderDetailModel.class);
                if (model != null) {
                    if (model.getStatus() == 1 && model.getData().size() > 0) {
                        llCustomerD_main.setVisibility(View.VISIBLE);
                        CustomerOrderDetailModel.DataBean dataBean = model.getData().get(0);
                        tvCustomerD_title.setText(dataBean.getLeavestitles());
                        tvCustomerD_project.setText(dataBean.getTitles());
                        tvCustomerD_name.setText(dataBean.getBeautician_name());
                        tvCustomerD_yu_yue.setText(dataBean.getServerTime());
                        tvCustomerD_create.setText(dataBean.getOrderTime());
                        tvCustomerD_number.setText(dataBean.getOrderCode());

                        // Each optional row is set to GONE or VISIBLE explicitly on every load.
                        // After a reload, a row shown earlier is hidden again if its value is now
                        // empty, and a newly set completion time makes its row appear.
                        if (TextUtils.isEmpty(dataBean.getCancleTime())) {
                            llCustomerD_cancel.setVisibility(View.GONE);
                        } else {
                            llCustomerD_cancel.setVisibility(View.VISIBLE);
                            tvCustomerD_cancel.setText(dataBean.getCancleTime());
                        }

                        if (TextUtils.isEmpty(dataBean.getRemindTime())) {
                            llCustomerD_remind.setVisibility(View.GONE);
                        } else {
                            llCustomerD_remind.setVisibility(View.VISIBLE);
                            tvCustomerD_remind.setText(dataBean.getRemindTime());
                        }

                        if (TextUtils.isEmpty(dataBean.getSJ_ArrivalTime())) {
                            llCustomerD_arrived.setVisibility(View.GONE);
                        } else {
                            llCustomerD_arrived.setVisibility(View.VISIBLE);
                            tvCustomerD_arrived.setText(dataBean.getSJ_ArrivalTime());
                        }

                        if (TextUtils.isEmpty(dataBean.getCompleteTime())) {
                            llCustomerD_finish.setVisibility(View.GONE);
                        } else {
                            llCustomerD_finish.setVisibility(View.VISIBLE);
                            tvCustomerD_finish.setText(dataBean.getCompleteTime());
                        }

                    } else {
                        // A status other than 1 or an empty data list leaves the views from any
                        // earlier load unchanged.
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
     * Reads only a status and message from the finish reply, and the views change only through the
     * follow-up details load.
     */
    private void getOrderDataInfo(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(json, StatusMessage.class);
                if (statusMessage != null) {
                    if (statusMessage.getStatus() == 1) {
                        // On success the dialog stays up until the REQUEST_ORDER_DETAILS reply
                        // arrives and getInformationBeanData dismisses it.
                        requestOrderInformationApi();
                    } else {
                        // Each failure path closes the dialog here, because no further request
                        // will arrive to close it.
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(statusMessage.getMessage());
                    }
                } else {
                    dialog.dismiss();
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                dialog.dismiss();
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            dialog.dismiss();
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Public entry for a dialog-driven reload, used at start-up and after a RESULT_OK return.
     */
    public void onLoadDataRefresh() {
        dialog.show();
        requestOrderInformationApi();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any child returning RESULT_OK reloads the details.
        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();
            // This passes the change upward, so a caller waiting for a result receives RESULT_OK
            // when this screen finishes.
            setResult(RESULT_OK);
        }
    }
}
