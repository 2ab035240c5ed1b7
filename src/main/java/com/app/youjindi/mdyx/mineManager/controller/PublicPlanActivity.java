/*
 * Collects a date, a time, a therapist, a customer and two free-text fields, then posts them as
 * one new appointment plan. Two pickers fill the date and time texts, and the therapist and
 * customer come back from list screens through onActivityResult, which stores their ids in
 * bluterId and customerId. On submit, memberInfoIsEmpty checks every field,
 * publicAppointmentPlanDataApi sends the request, and its reply reaches statusMessageJsonToModel
 * through onSuccess. For user type "2" the therapist row is hidden and not required, so butlerId
 * can be sent empty.
 */
package com.app.youjindi.mdyx.mineManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mineManager.model.BluterListModel;
import com.app.youjindi.mdyx.mineManager.model.CustomerListModel;
import com.app.youjindi.mdyx.scaleManager.model.StatusMessageModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.DatePickerUtil.CustomDatePicker;
import com.app.youjindi.mdyx.util.DatePickerUtil.TimeUtils;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.DialogToast;
import com.norridor.huibase.util.JsonMananger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 发布预约计划
 */
@ContentView(R.layout.activity_public_plan)
public class PublicPlanActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.llPlan_date)
    private LinearLayout llPlan_date;       //选择日期
    @ViewInject(R.id.tvPlan_date)
    private TextView tvPlan_date;       //选择日期
    @ViewInject(R.id.llPlan_time)
    private LinearLayout llPlan_time;       //选择时间
    @ViewInject(R.id.tvPlan_time)
    private TextView tvPlan_time;       //选择时间

    @ViewInject(R.id.llPlan_therapist)
    private LinearLayout llPlan_therapist;       //选择美疗师
    @ViewInject(R.id.tvPlan_therapist)
    private TextView tvPlan_therapist;       //选择美疗师
    @ViewInject(R.id.llPlan_customer)
    private LinearLayout llPlan_customer;       //选择顾客
    @ViewInject(R.id.tvPlan_customer)
    private TextView tvPlan_customer;       //选择顾客

    @ViewInject(R.id.etPlan_project)
    private EditText etPlan_project;       //预约项目
    @ViewInject(R.id.etPlan_content)
    private EditText etPlan_content;       //预约方案

    @ViewInject(R.id.tvPlan_submit)
    private TextView tvPlan_submit;       //发布计划


    private CustomDatePicker customDatePicker, customTimePicker;
    /**
     * Current time in formatNeed, set once in initDatePicker; both pickers open at it.
     */
    private String timeNow;

    /**
     * Both ids start empty and are sent as they stand if nothing was picked.
     */
    private String bluterId = "";      //美疗师ID
    private String customerId = "";      //顾客ID

    /**
     * The picker handlers reformat picks to this pattern and split the result at its single space.
     */
    private String formatNeed = "yyyy-MM-dd HH:mm";


    @Override
    public void initView(String tittle) {
        //标题设置
        super.initView("发布预约计划");
        initViewListener();
        //日期控件
        initDatePicker();
        initTimePicker();
    }

    private void initViewListener() {
        // All five views share this activity as their listener, and onClick tells them apart by
        // view id.
        View[] views = {llPlan_date, llPlan_time, llPlan_therapist, llPlan_customer, tvPlan_submit};
        for (View view : views) {
            view.setOnClickListener(this);
        }

        // User type "2" needs no therapist, which matches the checks in onClick and
        // memberInfoIsEmpty.
        if (commonPreferences.getUserType().equals("2")){
            llPlan_therapist.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.llPlan_date:
                // timeNow must already be set, so initDatePicker has to run before any click.
                customDatePicker.show(timeNow);
                break;
            case R.id.llPlan_time:
                customTimePicker.show(timeNow);
                break;


            case R.id.llPlan_therapist:
                intent = new Intent(this, BluterListActivity.class);
                // The flag asks the list screen to return a pick; onActivityResult reads the
                // answer by result code 1004, not by this request code 1003.
                intent.putExtra("ischose", true);
                startActivityForResult(intent, 1003);
                break;

            case R.id.llPlan_customer:
                // A customer can be picked only after a therapist, except for user type "2", who
                // has no therapist to pick.
                if (TextUtils.isEmpty(bluterId) && !commonPreferences.getUserType().equals("2")) {
                    DialogToast.T.showAnimToast(this, "请选择美疗师");
                    return;
                }
                intent = new Intent(this, CustomerListActivity.class);
                intent.putExtra("isChoseCus", true);
                // The picked customer is read back by result code 1002, not by this request code
                // 1005.
                startActivityForResult(intent, 1005);
                break;

            case R.id.tvPlan_submit:
                // Any blank field stops the submit with one generic toast, before the dialog is
                // shown.
                if (memberInfoIsEmpty()) {
                    DialogToast.T.showAnimToast(this, "请完善信息");
                    return;
                }
                publicAppointmentPlanDataApi();
                break;
        }
    }

    /**
     * Returns true at the first blank field. For example, with user type "2" and everything filled
     * except the therapist, it returns false, because the therapist check applies only to other
     * types.
     */
    public boolean memberInfoIsEmpty() {
        if (TextUtils.isEmpty(tvPlan_date.getText().toString())) return true;
        if (TextUtils.isEmpty(tvPlan_time.getText().toString())) return true;

        if (TextUtils.isEmpty(tvPlan_therapist.getText().toString())&& !commonPreferences.getUserType().equals("2")) return true;
        if (TextUtils.isEmpty(tvPlan_customer.getText().toString())) return true;

        if (TextUtils.isEmpty(etPlan_project.getText().toString())) return true;
        if (TextUtils.isEmpty(etPlan_content.getText().toString())) return true;
        return false;
    }


    public void publicAppointmentPlanDataApi() {
        // Shown before the request and dismissed in statusMessageJsonToModel.
        dialog.show();

        HashMap<String, String> valuesMap = new HashMap<String, String>();
        valuesMap.put("publishId", commonPreferences.getUserId());
        valuesMap.put("butlerId", bluterId);       //美疗师ID
        valuesMap.put("customerId", customerId);       //顾客ID
        // Date and time go as separate fields, the yyyy-MM-dd part and the HH:mm part taken from
        // the pickers' text.
        valuesMap.put("date", tvPlan_date.getText().toString());
        valuesMap.put("time", tvPlan_time.getText().toString());
        valuesMap.put("title", etPlan_project.getText().toString());
        valuesMap.put("content", etPlan_content.getText().toString());

        requestParams = RequestParamsModel.commonRequestParamsToJson(valuesMap);
        request(CommonCode.MANAGER_PUBLIC_PLAN, true);
    }


    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == CommonCode.MANAGER_PUBLIC_PLAN)
            action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestAddNewAppointPlanUrl);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.MANAGER_PUBLIC_PLAN)
            statusMessageJsonToModel(result.toString());
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void statusMessageJsonToModel(String resultInfo) {
        // Dismissed first, so every outcome below, parse failure included, leaves the dialog
        // closed.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessageModel statusMessageModel = JsonMananger.jsonToBean(resultInfo, StatusMessageModel.class);
                if (statusMessageModel != null) {
                    // Status 1 shows the server message as a success and closes the screen; any
                    // other status shows that message as an error and keeps the form for another
                    // try.
                    if (statusMessageModel.getStatus() == 1) {
                        DialogToast.T.showAnimSuccessToast(this, statusMessageModel.getMsg());
                        finish();
                    } else {
                        DialogToast.T.showAnimErrorToast(this, statusMessageModel.getMsg());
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


    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat(formatNeed, Locale.CHINA);
        timeNow = sdf.format(new Date());
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // The field timeNow is left as it was, so a pick does not move where the pickers
                // reopen. Index 0 is the "yyyy-MM-dd" part.
                String pickedTime = TimeUtils.formatBaseToNeed(time, formatNeed);
                tvPlan_date.setText(pickedTime.split(" ")[0]);
            }
        }, "1700-01-01 00:00", "2022-01-01 00:00");
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动
        customDatePicker.setTittle("请选择日期");
    }

    private void initTimePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat(formatNeed, Locale.CHINA);
        // Uses the same bounds and reformatting as the date picker but shows hours and minutes.
        customTimePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                String pickedTime = TimeUtils.formatBaseToNeed(time, formatNeed);
                // Index 1 is the HH:mm part after the space; the date part of this pick is
                // dropped.
                tvPlan_time.setText(pickedTime.split(" ")[1]);
            }
        }, "1700-01-01 00:00", "2022-01-01 00:00");

        customTimePicker.showSpecificTime(true); // 显示时和分
        customTimePicker.showSpecificDate();
        customTimePicker.setIsLoop(true); // 允许循环滚动
        customTimePicker.setTittle("请选择日期");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 监听美疗师选择变化
        if (resultCode == 1004) {
            // Result code 1004 carries the picked therapist as a Serializable extra under
            // "bluterModel", whatever request started the screen.
            BluterListModel.DataBean beanModel = (BluterListModel.DataBean) data.getSerializableExtra("bluterModel");
            if (beanModel != null) {
                // An empty nickname shows a fixed label, but the id is still stored.
                if (TextUtils.isEmpty(beanModel.getNickname())) {
                    tvPlan_therapist.setText("金牌美疗师");
                } else {
                    tvPlan_therapist.setText(beanModel.getNickname());
                }
                // The numeric id becomes a string for the request map.
                bluterId = beanModel.getId() + "";
            }

        }
        // 监听顾客选择变化
        if (resultCode == 1002) {
            // Result code 1002 carries the picked customer as a Serializable extra under
            // "customerModel"; its id is stored before the label is set.
            CustomerListModel.DataBean customerBean = (CustomerListModel.DataBean) data.getSerializableExtra("customerModel");
            if (customerBean != null) {
                customerId = customerBean.getId() + "";
                if (TextUtils.isEmpty(customerBean.getNickname())) {
                    tvPlan_customer.setText("星河会员");
                } else {
                    tvPlan_customer.setText(customerBean.getNickname());
                }
            }
        }

    }

}
