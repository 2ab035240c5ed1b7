/*
 * Lets the user view and save four health choices, each picked from a fixed list in a bottom
 * dialog and keyed to the user id from commonPreferences. On start it builds the option lists,
 * wires the clicks and loads the stored record with REQUEST_HEALTH. If a record comes back, the
 * fields are filled and isEditHealth switches saving to the edit request. All requests share the
 * requestParams field: a *DataApi method fills it, request() passes the code to doInBackground,
 * which posts to the matching URL, and onSuccess sends the result to a parser chosen by the same
 * code.
 */
package com.app.youjindi.mdyx.mineManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mineManager.model.HealthCategoryModel;
import com.app.youjindi.mdyx.scaleManager.model.StatusMessageModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.DialogToast.BottomDialog;
import com.norridor.huibase.util.DialogToast.T;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_person_health_report)
public class PersonHealthReportActivity extends BaseStatusBarActivity implements View.OnClickListener {

    /**
     * Tapping one of these four rows opens its picker, and the chosen text lands in the TextView
     * paired with that row.
     */
    @ViewInject(R.id.user_want_lay)
    private LinearLayout user_want_lay;
    @ViewInject(R.id.llMemberAdd_height)
    private LinearLayout llMemberAdd_height;
    @ViewInject(R.id.llMemberAdd_birth)
    private LinearLayout llMemberAdd_birth;
    @ViewInject(R.id.llMemberAdd_waistline)
    private LinearLayout llMemberAdd_waistline;

    /**
     * As the picker positions and request keys show, tvMemberAdd_height holds the weekly exercise
     * choice, tvMemberAdd_birth the health status and tvMemberAdd_waistline the diet.
     */
    @ViewInject(R.id.user_want)
    private TextView user_want;
    @ViewInject(R.id.tvMemberAdd_height)
    private TextView tvMemberAdd_height;
    @ViewInject(R.id.tvMemberAdd_birth)
    private TextView tvMemberAdd_birth;
    @ViewInject(R.id.tvMemberAdd_waistline)
    private TextView tvMemberAdd_waistline;

    @ViewInject(R.id.tvMemberAdd_save)
    private TextView tvMemberAdd_save;

    /**
     * Decides whether save sends an edit (FIX_HEALTH) or an add (POST_HEALTH); the REQUEST_HEALTH
     * load and a saved add set it to true.
     */
    private boolean isEditHealth = false;

    /**
     * These option lists are filled by initListData, and onClick pairs iwantList with position 0,
     * yundongList with 1, healthList with 2 and yinshiList with 3.
     */
    private List<String> iwantList = new ArrayList<String>();
    private List<String> yundongList = new ArrayList<String>();
    private List<String> healthList = new ArrayList<String>();
    private List<String> yinshiList = new ArrayList<String>();

    @Override
    public void initView(String tittle) {
        // The passed title is ignored in favour of a fixed heading. The load runs last, and until
        // it answers isEditHealth stays false, so an early save would add.
        super.initView("健康信息");
        initListData();
        initViewListener();
        requestHealthDataApi();
    }

    /**
     * Each call appends to the lists, so calling it twice would show every option twice in the
     * pickers.
     */
    public void initListData(){
        iwantList.add("减肥");
        iwantList.add("增肌");
        yundongList.add("每周少于1次");
        yundongList.add("每周1-2次");
        yundongList.add("每周3次以上");
        healthList.add("良好");
        healthList.add("不剧烈运动");
        yinshiList.add("饮食清淡");
        yinshiList.add("经常饮酒");
        yinshiList.add("饮食油腻");
        yinshiList.add("爱吃零食");
    }

    /**
     * A new dialog is built on each call, and position picks which TextView gets the tapped text,
     * e.g. position 2 writes it into tvMemberAdd_birth. valueTag is unused, and a position outside
     * 0 to 3 shows the dialog but changes nothing.
     */
    public void showBottomHealthView(List<String> healthAry, String titleTxt, final int position){
        BottomDialog bottomDialog = new BottomDialog(this);
        bottomDialog.showBottomDialogView(healthAry,titleTxt);
        bottomDialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClickListener(String valueTxt, int valueTag) {
                if(position == 0){
                    user_want.setText(valueTxt);
                }else if(position == 1){
                    tvMemberAdd_height.setText(valueTxt);
                }else if(position == 2){
                    tvMemberAdd_birth.setText(valueTxt);
                }else if(position == 3){
                    tvMemberAdd_waistline.setText(valueTxt);
                }
            }
        });
    }

    /**
     * It is called after the load and after a successful save, so the label matches the request
     * the next tap on save will send.
     */
    public void showBottomButtonEvent(){
        if(isEditHealth){
            tvMemberAdd_save.setText("修改信息");
        }else{
            tvMemberAdd_save.setText("保存信息");
        }
    }

    private void initViewListener() {
        // Only these five views get this activity as their listener, and onClick's switch has a
        // case for each of their ids.
        View[] listener_views = {
                user_want_lay,
                llMemberAdd_height,
                llMemberAdd_birth,
                llMemberAdd_waistline,
                tvMemberAdd_save,
        };
        for (int i = 0; i < listener_views.length; i++) {
            listener_views[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_want_lay:
                showBottomHealthView(iwantList, "我想要", 0);
                break;
            case R.id.llMemberAdd_height:
                showBottomHealthView(yundongList, "运动情况", 1);
                break;
            case R.id.llMemberAdd_birth:
                showBottomHealthView(healthList, "健康状况", 2);
                break;
            case R.id.llMemberAdd_waistline:
                showBottomHealthView(yinshiList, "饮食习惯", 3);
                break;
            case R.id.tvMemberAdd_save:
                // Nothing is sent unless all four fields hold text, and the request is then chosen
                // by isEditHealth.
                if(memberInfoIsEmpty()){
                    T.showToast(this,"请完善信息");
                }else{
                    if(isEditHealth){
                        fixHealthDataApi();
                    }else{
                        postHealthDataApi();
                    }
                }
                break;
        }
    }

    /**
     * It returns true at the first empty field, so the order of the checks does not change the
     * result.
     */
    public boolean memberInfoIsEmpty() {
        if (TextUtils.isEmpty(user_want.getText().toString())) {
            return true;
        }
        if (TextUtils.isEmpty(tvMemberAdd_height.getText().toString())) {
            return true;
        }
        if (TextUtils.isEmpty(tvMemberAdd_waistline.getText().toString())) {
            return true;
        }
        if (TextUtils.isEmpty(tvMemberAdd_birth.getText().toString())) {
            return true;
        }
        return false;
    }

    public void requestHealthDataApi(){
        // Only userId is sent, and the reply decides whether the screen adds or edits.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", commonPreferences.getUserId());
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        // The codes REQUEST_HEALTH, POST_HEALTH and FIX_HEALTH must stay in step across request,
        // doInBackground and onSuccess.
        request(CommonCode.REQUEST_HEALTH, true);
    }

    public void postHealthDataApi() {
        // The progress dialog is dismissed at the start of statusMessageJsonToModel, which handles
        // both POST_HEALTH and FIX_HEALTH.
        dialog.show();
        // The body is identical to the one in fixHealthDataApi: the keys want, weekly, health and
        // diet. Only the request code differs, and with it the URL.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", commonPreferences.getUserId());
        map.put("want", user_want.getText().toString());
        map.put("weekly", tvMemberAdd_height.getText().toString());
        map.put("health", tvMemberAdd_birth.getText().toString());
        map.put("diet", tvMemberAdd_waistline.getText().toString());
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.POST_HEALTH, true);
    }

    public void fixHealthDataApi(){
        dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", commonPreferences.getUserId());
        map.put("want", user_want.getText().toString());
        map.put("weekly", tvMemberAdd_height.getText().toString());
        map.put("health", tvMemberAdd_birth.getText().toString());
        map.put("diet", tvMemberAdd_waistline.getText().toString());
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.FIX_HEALTH, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case CommonCode.REQUEST_HEALTH:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getHealthyDetailsByUserId);
                break;
            case CommonCode.POST_HEALTH:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.addHealthyDetails);
                break;
            case CommonCode.FIX_HEALTH:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.editHealthyDetails);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.REQUEST_HEALTH:
                HealthOInfoJsonToModel(result.toString());
                break;
            case CommonCode.POST_HEALTH:
                statusMessageJsonToModel(result.toString());
                break;
            case CommonCode.FIX_HEALTH:
                statusMessageJsonToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The same network error toast appears for every failure, whatever the request code or
        // state.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * The record's four strings are copied straight into the fields without being checked against
     * the option lists.
     */
    public void initMemberInfoData(HealthCategoryModel.DataDTO healthDataModel){
        user_want.setText(healthDataModel.getWant());
        tvMemberAdd_height.setText(healthDataModel.getWeekly());
        tvMemberAdd_birth.setText(healthDataModel.getHealth());
        tvMemberAdd_waistline.setText(healthDataModel.getDiet());
    }

    // Parse health info JSON into the model
    public void HealthOInfoJsonToModel(String resultInfo) {
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                HealthCategoryModel healthDataModel = JsonMananger.jsonToBean(resultInfo,
                        HealthCategoryModel.class);
                if (healthDataModel != null) {
                    // Edit mode needs status 1 and at least one record, and only the first record
                    // is shown. For example, status 1 with an empty data list leaves isEditHealth
                    // false, so save adds.
                    if(healthDataModel.getStatus() == 1 && healthDataModel.getData().size()>0){
                        isEditHealth = true;
                        initMemberInfoData(healthDataModel.getData().get(0));
                    }else{
                        isEditHealth = false;
                    }
                    showBottomButtonEvent();
                } else {
                    // A null model and empty text both show the generic request failure, while an
                    // HttpException from JsonMananger shows the unusual toast instead.
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void statusMessageJsonToModel(String resultInfo) {
        // Dismissing first closes the progress dialog on every path through this parser, including
        // a parse error.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessageModel statusModel = JsonMananger.jsonToBean(resultInfo,
                        StatusMessageModel.class);
                if (statusModel != null) {
                    // A non-1 status produces no message at all. Once saved, the record exists, so
                    // the next save edits it.
                    if(statusModel.getStatus() == 1){
                        T.showAnimToast(this, statusModel.getMsg());
                        isEditHealth = true;
                        showBottomButtonEvent();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // It only defers to the base class, and no result is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
