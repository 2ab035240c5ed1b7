/*
 * Collects a sign-up form (gender, name, height, health conditions, special circumstances, phone
 * and weight) and posts it for either a weight-loss camp or an activity. initView reads the mode
 * flag and target id from the launching intent. Clicks route to a gender toggle, a bottom
 * height-ruler dialog and two multi-choice dialogs, and each one writes its result into a form
 * TextView. On save, memberInfoIsEmpty gates submission and signUpLoseWeightDataApi builds the
 * JSON body and calls request(). The base class then calls doInBackground to post it, and
 * onSuccess or onFailure with the reply.
 */
package com.app.youjindi.mdyx.scaleManager.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.scaleManager.model.StatusMessageModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.CommonUtils;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.DialogToast;
import com.norridor.huibase.util.JsonMananger;
import com.norridor.huibase.util.RulerView;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Handles the sign-up form for either a weight-loss camp or an activity, depending on the
 * ISLOSEWEIGHT extra, and posts it as SIGN_UP_LOSE_WEIGHT or SIGN_UP_ACTIVITY.
 */
@ContentView(R.layout.activity_sign_up_add)
public class SignUpActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.llMemberAdd_nan)
    private LinearLayout llMemberAdd_nan;
    @ViewInject(R.id.ivMemberAdd_nan)
    private ImageView ivMemberAdd_nan;
    @ViewInject(R.id.llMemberAdd_nv)
    private LinearLayout llMemberAdd_nv;
    @ViewInject(R.id.ivMemberAdd_nv)
    private ImageView ivMemberAdd_nv;
    /**
     * Defaults to 1, so a user who never taps a gender row submits 1; chooseGender is the only
     * code here that changes it.
     */
    private int memberSex = 1;//1：男；2：女

    @ViewInject(R.id.llMemberAdd_height)
    private LinearLayout llMemberAdd_height;
    @ViewInject(R.id.llMemberAdd_waistline)
    private LinearLayout llMemberAdd_waistline;
    @ViewInject(R.id.etMemberAdd_name)
    private EditText etMemberAdd_name;
    @ViewInject(R.id.tvMemberAdd_height)
    private TextView tvMemberAdd_height;//身高
    @ViewInject(R.id.tvMemberAdd_waistline)
    private TextView tvMemberAdd_waistline;//健康状况
    @ViewInject(R.id.tvMemberAdd_save)
    private TextView tvMemberAdd_save;

    /**
     * Created on the first showHeightPopupWindow call and reused after that, so the ruler's view
     * state survives between openings.
     */
    private Dialog heightDialog;
    /**
     * Holds the bare ruler reading without the cm suffix. It stays empty until the user confirms
     * once, and showHeightPopupWindow uses that to decide whether to scroll the ruler back.
     */
    private String height = "";

    private boolean isLoseWeight = false;//true为减重营，false为活动报名
    /**
     * Sent as campId or activityId depending on isLoseWeight; if the intent has no SIGNUPID extra,
     * getStringExtra leaves it null.
     */
    private String signUpId = "";

    @Override
    public void initView(String tittle) {
        // The incoming title argument is not used, so both modes show the same heading.
        super.initView("活动报名");
        initViewListener();

        // The extras are read after listeners are attached, but both steps finish before any click
        // can arrive, so onClick always sees the final mode and id.
        isLoseWeight = getIntent().getBooleanExtra("ISLOSEWEIGHT", false);
        signUpId = getIntent().getStringExtra("SIGNUPID");
    }

    private void initViewListener() {
        // All six views share this activity as their listener and onClick tells them apart by id,
        // so a view added here needs a matching case there.
        View[] views = {llMemberAdd_nan, llMemberAdd_nv, llMemberAdd_height, llMemberAdd_waistline
                , llsign_up_special, tvMemberAdd_save};
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(this);
        }
    }

    /**
     * Indexed in parallel with healthBol: the dialog reports the tapped position as which, and
     * that index is used in both arrays.
     */
    final String[] healthAry = {"非常健康", "心梗或脑梗", "肝功能不正常", "高血压", "糖尿病", "冠心病等心脏疾病"
            , "低血糖", "其他重大疾病"};
    private String healthSign = "";
    /**
     * setMultiChoiceItems updates this array as items are toggled, so reopening the dialog shows
     * the earlier ticks; its length must equal healthAry's.
     */
    boolean[] healthBol = {false, false, false, false, false, false, false, false};

    public void showHealthDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("健康状况");

        builder.setMultiChoiceItems(healthAry, healthBol, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    // Each tick appends a space plus the label, e.g. ticking 高血压 then 糖尿病 gives "
                    // 高血压 糖尿病", so the displayed text starts with a space.
                    healthSign = healthSign + " " + healthAry[which].toString();
                } else {
                    if (healthSign.contains(healthAry[which].toString())) {
                        // Unticking removes the option with its separating space, so unticking
                        // every option leaves the string empty.
                        healthSign = healthSign.replace(" " + healthAry[which].toString(), "");
                    }
                }
            }
        });

        builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the 提交 button copies the string into the form; closing the dialog any other
                // way leaves the field as it was, while healthSign and healthBol keep the new
                // selections.
                if (!TextUtils.isEmpty(healthSign)) {
                    tvMemberAdd_waistline.setText(healthSign);
                } else {
                    tvMemberAdd_waistline.setHint("请选择");
                }
            }
        });
        AlertDialog myAlertDialog = builder.create();
        myAlertDialog.show();
    }

    @ViewInject(R.id.llsign_up_special)
    private LinearLayout llsign_up_special;
    @ViewInject(R.id.sign_up_special)
    private TextView sign_up_special;
    /**
     * Parallel to specialBol, with seven entries in the same order.
     */
    final String[] specialAry = {"非常健康", "近半年骨折过", "突发过心梗或脑梗", "在孕期", "产后3个月", "血压不正常", "哺乳期"};
    private String specialSign = "";
    boolean[] specialBol = {false, false, false, false, false, false, false};

    public void showspecialDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("特殊情况");

        builder.setMultiChoiceItems(specialAry, specialBol, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    // Builds specialSign the same way as healthSign: a leading space before each
                    // ticked label, removed with its space when unticked.
                    specialSign = specialSign + " " + specialAry[which].toString();
                } else {
                    if (specialSign.contains(specialAry[which].toString())) {
                        specialSign = specialSign.replace(" " + specialAry[which].toString(), "");
                    }
                }
            }
        });

        builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(specialSign)) {
                    sign_up_special.setText(specialSign);
                } else {
                    sign_up_special.setHint("请选择");
                }
            }
        });
        AlertDialog myAlertDialog = builder.create();
        myAlertDialog.show();
    }

    @ViewInject(R.id.sign_up_linkphone)
    private EditText sign_up_linkphone;
    @ViewInject(R.id.sign_up_weight)
    private TextView sign_up_weight;

    @Override
    public void onClick(View v) {
        // Each case only opens a picker or toggles state, except save, which validates first and
        // then submits.
        switch (v.getId()) {
            case R.id.llMemberAdd_nan:
                chooseGender(1);
                break;
            case R.id.llMemberAdd_nv:
                chooseGender(2);
                break;
            case R.id.llMemberAdd_height://身高
                showHeightPopupWindow();
                break;
            case R.id.llMemberAdd_waistline://健康状况
                showHealthDialog();
                break;
            case R.id.llsign_up_special://特殊情况
                showspecialDialog();
                break;
            case R.id.tvMemberAdd_save:
                if (memberInfoIsEmpty()) {
                    DialogToast.T.showToast(SignUpActivity.this, "请完善信息");
                } else {
                    signUpLoseWeightDataApi();
                }
                break;
        }
    }

    /**
     * Returns true at the first blank field among name, height, health, special, phone and weight.
     * Hint text is not part of getText, so a field showing only 请选择 counts as blank. Gender is not
     * checked because memberSex always holds a value.
     */
    public boolean memberInfoIsEmpty() {
        if (TextUtils.isEmpty(etMemberAdd_name.getText().toString())) {
            return true;
        }
        if (TextUtils.isEmpty(tvMemberAdd_height.getText().toString())) {
            return true;
        }
        if (TextUtils.isEmpty(tvMemberAdd_waistline.getText().toString())) {
            return true;
        }
        if (TextUtils.isEmpty(sign_up_special.getText().toString())) {
            return true;
        }
        if (TextUtils.isEmpty(sign_up_linkphone.getText().toString())) {
            return true;
        }
        if (TextUtils.isEmpty(sign_up_weight.getText().toString())) {
            return true;
        }
        return false;
    }

    /**
     * 提交报名信息
     */
    public void signUpLoseWeightDataApi() {
        // The progress dialog opened here is dismissed in postSignUpInfoDataJsonToModel once a
        // reply is handled.
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", commonPreferences.getUserId());
        // The id key must match the request code below: campId goes with SIGN_UP_LOSE_WEIGHT,
        // activityId with SIGN_UP_ACTIVITY.
        if (isLoseWeight) {
            params.put("campId", signUpId);
        } else {
            params.put("activityId", signUpId);
        }
        // Sent as text, either 1 or 2.
        params.put("sex", memberSex + "");
        // Strips the suffix added by the height dialog, e.g. 172cm becomes 172.
        params.put("height", tvMemberAdd_height.getText().toString().replace("cm", ""));
        params.put("weight", sign_up_weight.getText().toString());
        // The health and special values keep the leading space added by the dialogs.
        params.put("health", tvMemberAdd_waistline.getText().toString());
        params.put("special", sign_up_special.getText().toString());
        params.put("phone", sign_up_linkphone.getText().toString());
        // requestParams is a shared field that doInBackground reads later, so it must be set
        // before request() is called.
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);

        if (isLoseWeight) {
            // The chosen code decides both the endpoint in doInBackground and the handler case in
            // onSuccess.
            request(CommonCode.SIGN_UP_LOSE_WEIGHT, true);
        } else {
            request(CommonCode.SIGN_UP_ACTIVITY, true);
        }
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Maps each request code to its endpoint; both post the same requestParams body built in
        // signUpLoseWeightDataApi.
        switch (requestCode) {
            case CommonCode.SIGN_UP_LOSE_WEIGHT:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.addSlimmingOrder);
                break;
            case CommonCode.SIGN_UP_ACTIVITY:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.addOrderAcyivity);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Both codes expect the same status-and-message reply and share one parser.
        switch (requestCode) {
            case CommonCode.SIGN_UP_LOSE_WEIGHT:
                postSignUpInfoDataJsonToModel(result.toString());
                break;
            case CommonCode.SIGN_UP_ACTIVITY:
                postSignUpInfoDataJsonToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Shows the same network error toast for either request code.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void postSignUpInfoDataJsonToModel(String resultInfo) {
        dialog.dismiss();
        try {
            // An empty body and a reply that maps to no StatusMessageModel both end in the
            // request-failed toast.
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessageModel resultModel = JsonMananger.jsonToBean(resultInfo, StatusMessageModel.class);
                if (resultModel != null) {
                    // Status 1 means success: the server message is shown and the activity
                    // finishes. Any other status shows the message and keeps the form open for
                    // another try.
                    if (resultModel.getStatus() == 1) {
                        DialogToast.T.showAnimToast(SignUpActivity.this, resultModel.getMsg());
                        finish();
                    } else {
                        DialogToast.T.showAnimToast(SignUpActivity.this, resultModel.getMsg());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // jsonToBean may throw HttpException while parsing; that case shows the
            // unusual-request toast instead.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Any type other than 1 selects 女 (2); ic_choose_02 marks the selected row and ic_choose_01
     * the other.
     */
    private void chooseGender(int type) {
        if (type == 1) {//男
            memberSex = 1;
            ivMemberAdd_nan.setImageResource(R.drawable.ic_choose_02);
            ivMemberAdd_nv.setImageResource(R.drawable.ic_choose_01);
        } else {//女
            memberSex = 2;
            ivMemberAdd_nan.setImageResource(R.drawable.ic_choose_01);
            ivMemberAdd_nv.setImageResource(R.drawable.ic_choose_02);
        }
    }

    /**
     * 显示身高滑动view
     */
    private void showHeightPopupWindow() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.popup_height, null);
        // Built only once; later calls just show it again, so the ruler keeps its position.
        if (heightDialog == null) {
            heightDialog = new Dialog(mContext, R.style.BottomDialog);
            heightDialog.setContentView(dialogView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
            // Widens the content to the full screen width so the bottom-aligned dialog spans edge
            // to edge.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            dialogView.setLayoutParams(layoutParams);
            heightDialog.setCanceledOnTouchOutside(true);
            heightDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        heightDialog.show();
        // Looked up after show() so the dialog's content view is in place.
        final RulerView rulerView_height = heightDialog.findViewById(R.id.rulerView_height);
        rulerView_height.getLayoutParams().width = CommonUtils.getScreenWidth(this);
        // Listeners are set again on each opening; setOnClickListener replaces the previous one
        // rather than adding another.
        heightDialog.findViewById(R.id.tvHeight_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                heightDialog.dismiss();
            }
        });
        heightDialog.findViewById(R.id.tvHeight_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the ruler reading without units, e.g. 172, and the form shows 172cm.
                height = rulerView_height.getResultText().toString();
                tvMemberAdd_height.setText(height + "cm");
                heightDialog.dismiss();
            }
        });

        // On later openings the ruler scrolls back to the last confirmed value; parsing relies on
        // height holding only the number.
        if (!height.equals("")) {
            rulerView_height.computeScrollTo(Float.parseFloat(height));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
