/*
 * Shows a form for one family member (name, sex, height, waistline, birthday) and either creates a
 * new member or edits an existing one, depending on the "ISEDIT" intent extra. In edit mode it
 * first fetches the stored record by the "MEMBERID" extra and fills the form from the reply.
 * Height and waistline are picked in bottom ruler dialogs and the birthday in a date picker; each
 * pick is written into a TextView, and saving reads those TextViews back, strips "cm" and posts
 * the values. Each request is started with request(code, true) and handled by the doInBackground
 * and onSuccess cases for the same code. An add or edit reply with status 1 closes the screen.
 */
package com.app.youjindi.mdyx.scaleManager.controller;

import android.app.Dialog;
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
import com.app.youjindi.mdyx.scaleManager.model.MemberDataModel;
import com.app.youjindi.mdyx.scaleManager.model.StatusMessageModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.CommonUtils;
import com.app.youjindi.mdyx.util.DatePickerUtil.CustomDatePicker;
import com.app.youjindi.mdyx.util.DatePickerUtil.TimeUtils;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.DialogToast;
import com.norridor.huibase.util.JsonMananger;
import com.norridor.huibase.util.RulerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_family_member_add)
public class FamilyMemberAddActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.llMemberAdd_nan)
    private LinearLayout llMemberAdd_nan;
    @ViewInject(R.id.llMemberAdd_nv)
    private LinearLayout llMemberAdd_nv;
    @ViewInject(R.id.ivMemberAdd_nan)
    private ImageView ivMemberAdd_nan;
    @ViewInject(R.id.ivMemberAdd_nv)
    private ImageView ivMemberAdd_nv;
    @ViewInject(R.id.tvMemberAdd_height)
    private TextView tvMemberAdd_height;
    @ViewInject(R.id.tvMemberAdd_waistline)
    private TextView tvMemberAdd_waistline;
    @ViewInject(R.id.tvMemberAdd_birth)
    private TextView tvMemberAdd_birth;
    @ViewInject(R.id.etMemberAdd_name)
    private EditText etMemberAdd_name;
    @ViewInject(R.id.llMemberAdd_height)
    private LinearLayout llMemberAdd_height;
    @ViewInject(R.id.llMemberAdd_waistline)
    private LinearLayout llMemberAdd_waistline;
    @ViewInject(R.id.llMemberAdd_birth)
    private LinearLayout llMemberAdd_birth;
    @ViewInject(R.id.tvMemberAdd_save)
    private TextView tvMemberAdd_save;

    /**
     * Each ruler dialog is built on first use and then reused. Its string holds the last confirmed
     * ruler text without "cm", is set only by that dialog's OK button, and is used to scroll the
     * ruler back to that value; an empty string means nothing has been picked yet.
     */
    private Dialog heightDialog;
    private String height = "";
    private Dialog waistDialog;
    private String waistline = "";
    /**
     * Holds 1 or 2, as set by chooseGender, and is sent as "sex". It stays at 1 unless a tap or a
     * loaded record changes it.
     */
    private int memberSex = 1;
    private boolean isEditMember = false;
    private String memberId = "";
    /**
     * The "2" default lasts only until initView overwrites it with the MEMBERTYPE extra;
     * getStringExtra yields null when that extra is absent.
     */
    private String memberType = "2";

    @Override
    public void initView(String tittle) {
        // This flag decides the title, the button text, whether the stored member is loaded, and
        // which save request is sent.
        isEditMember = getIntent().getBooleanExtra("ISEDIT", false);
        memberType = getIntent().getStringExtra("MEMBERTYPE");

        if (isEditMember) {
            super.initView("修改成员信息");
            tvMemberAdd_save.setText("修改信息");
            memberId = getIntent().getStringExtra("MEMBERID");
            // Loads the stored member so the form starts filled; the reply arrives in onSuccess
            // under REQUESTMEMBERINFO.
            requestMemberListDataApi();
        } else {
            super.initView("添加家庭成员");
            tvMemberAdd_save.setText("添加成员");
        }

        // Both set-ups run in either mode. The birthday click handler relies on customDatePicker
        // and timeNow, both created by initDatePicker.
        initViewListener();
        initDatePicker();
    }

    //按钮监听
    private void initViewListener() {
        View[] views = {llMemberAdd_nan, llMemberAdd_nv, llMemberAdd_height, llMemberAdd_birth,
                llMemberAdd_waistline, tvMemberAdd_save};
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMemberAdd_nan:
                chooseGender(1);
                break;
            case R.id.llMemberAdd_nv:
                chooseGender(2);
                break;
            case R.id.llMemberAdd_height:
                showHeightPopupWindow();
                break;
            case R.id.llMemberAdd_waistline:
                showWaistPopupWindow();
                break;
            case R.id.llMemberAdd_birth:
                // With no birthday chosen, the picker opens at the current time. Otherwise the
                // shown date gets " 00:00" appended so it matches formatNeed before reformatting,
                // e.g. "1990-05-12" becomes "1990-05-12 00:00".
                String time = tvMemberAdd_birth.getText().toString();
                if (time.equals("")) {
                    customDatePicker.show(timeNow);
                } else {
                    time = TimeUtils.formatHaveToBase(time + " 00:00", formatNeed);
                    customDatePicker.show(time);
                }
                break;
            case R.id.tvMemberAdd_save:
                // Saving proceeds only when name, height, waistline and birthday are all filled.
                // Sex always has a value, so it is not checked.
                if (memberInfoIsEmpty()) {
                    DialogToast.T.showToast(FamilyMemberAddActivity.this, "请完善信息");
                } else {
                    if (isEditMember) {
                        fixMemberListDataApi();
                    } else {
                        addMemberListDataApi();
                    }
                }
                break;

        }
    }

    /**
     * Returns true as soon as any of the four texts is empty, checking in order name, height,
     * waistline, birthday; returns false only when all four have text.
     */
    public boolean memberInfoIsEmpty() {
        if (TextUtils.isEmpty(etMemberAdd_name.getText().toString())) {
            return true;
        } else if (TextUtils.isEmpty(tvMemberAdd_height.getText().toString())) {
            return true;
        } else if (TextUtils.isEmpty(tvMemberAdd_waistline.getText().toString())) {
            return true;
        } else if (TextUtils.isEmpty(tvMemberAdd_birth.getText().toString())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends headImg and weight as empty strings and relation as a fixed label. Height and
     * waistline lose their "cm" suffix, e.g. "170cm" is posted as "170". The shared requestParams
     * field must be set just before request() because doInBackground reads it.
     */
    public void addMemberListDataApi() {
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", commonPreferences.getUserId());
        hashMap.put("type", memberType);
        hashMap.put("headImg", "");
        hashMap.put("relation", "家庭成员");
        hashMap.put("sex", memberSex + "");
        hashMap.put("nickname", etMemberAdd_name.getText().toString());
        hashMap.put("height", tvMemberAdd_height.getText().toString().replace("cm", ""));
        hashMap.put("weight", "");
        hashMap.put("waistline", tvMemberAdd_waistline.getText().toString().replace("cm", ""));
        hashMap.put("birthday", tvMemberAdd_birth.getText().toString());
        requestParams = RequestParamsModel.commonRequestParamsToJson(hashMap);
        // The codes REQUESTMEMBERINFO, ADDMEMBERINFO and FIXMEMBERINFO must stay in step with the
        // cases in doInBackground and onSuccess.
        request(CommonCode.ADDMEMBERINFO, true);
    }

    /**
     * Posts only the member id taken from the MEMBERID extra.
     */
    public void requestMemberListDataApi() {
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", memberId);
        requestParams = RequestParamsModel.commonRequestParamsToJson(hashMap);
        request(CommonCode.REQUESTMEMBERINFO, true);
    }

    /**
     * Builds the same fields as the add request, but keyed by "id" instead of userId and type.
     */
    public void fixMemberListDataApi() {
        dialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", memberId);
        hashMap.put("headImg", "");
        hashMap.put("relation", "家庭成员");
        hashMap.put("sex", memberSex + "");
        hashMap.put("nickname", etMemberAdd_name.getText().toString());
        hashMap.put("height", tvMemberAdd_height.getText().toString().replace("cm", ""));
        hashMap.put("weight", "");
        hashMap.put("waistline", tvMemberAdd_waistline.getText().toString().replace("cm", ""));
        hashMap.put("birthday", tvMemberAdd_birth.getText().toString());
        requestParams = RequestParamsModel.commonRequestParamsToJson(hashMap);
        request(CommonCode.FIXMEMBERINFO, true);
    }

    /**
     * Each known code posts the shared requestParams to its own URL; any other code sends nothing.
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case CommonCode.ADDMEMBERINFO:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.addUserInfo);
                break;
            case CommonCode.REQUESTMEMBERINFO:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getUserInfoById);
                break;
            case CommonCode.FIXMEMBERINFO:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.editUserInfo);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.ADDMEMBERINFO:
                statusMessageJsonToModel(result.toString());
                break;
            case CommonCode.REQUESTMEMBERINFO:
                requestMemberInfoDataJsonToModel(result.toString());
                break;
            case CommonCode.FIXMEMBERINFO:
                statusMessageJsonToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Dismisses the loading dialog before parsing. A status of 1 fills the form from the first
     * data element; any other status shows no message. An empty reply or a null model shows the
     * failed toast, and an HttpException from parsing shows the unusual toast.
     */
    public void requestMemberInfoDataJsonToModel(String resultInfo) {
        dialog.dismiss();
        MemberDataModel mModel;
        try {
            if (TextUtils.isEmpty(resultInfo)) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            } else {
                mModel = JsonMananger.jsonToBean(resultInfo, MemberDataModel.class);
                if (mModel != null) {
                    if (mModel.getStatus() == 1) {
                        initMemberInfoData(mModel.getData().get(0));
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Appends "cm" to height and waistline so the save path's replace("cm", "") gets back the bare
     * number. A sex of "1" selects the first option; any other value selects the second.
     */
    public void initMemberInfoData(MemberDataModel.DataDTO dataDTO) {
        etMemberAdd_name.setText(dataDTO.getNickname());
        tvMemberAdd_height.setText(dataDTO.getHeight() + "cm");
        tvMemberAdd_waistline.setText(dataDTO.getWaistline() + "cm");
        tvMemberAdd_birth.setText(dataDTO.getBirthday());
        if (dataDTO.getSex().equals("1")) {
            chooseGender(1);
        } else {
            chooseGender(2);
        }
    }

    /**
     * Status 1 shows the server message and closes the activity. Any other status shows the
     * message and keeps the form open so the user can retry.
     */
    public void statusMessageJsonToModel(String resultInfo) {
        dialog.dismiss();
        StatusMessageModel mModel;
        try {
            if (TextUtils.isEmpty(resultInfo)) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            } else {
                mModel = JsonMananger.jsonToBean(resultInfo, StatusMessageModel.class);
                if (mModel != null) {
                    if (mModel.getStatus() == 1) {
                        DialogToast.T.showAnimToast(FamilyMemberAddActivity.this, mModel.getMsg());
                        finish();
                    } else {
                        DialogToast.T.showAnimToast(FamilyMemberAddActivity.this, mModel.getMsg());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    //选择性别
    private void chooseGender(int type) {
        if (type == 1) {
            memberSex = 1;
            ivMemberAdd_nan.setImageResource(R.drawable.ic_choose_02);
            ivMemberAdd_nv.setImageResource(R.drawable.ic_choose_01);
        } else {
            memberSex = 2;
            ivMemberAdd_nan.setImageResource(R.drawable.ic_choose_01);
            ivMemberAdd_nv.setImageResource(R.drawable.ic_choose_02);
        }
    }

    //显示腰围
    private void showWaistPopupWindow() {
        // The view inflated here is used only when the dialog is first created; on later calls the
        // dialog keeps its first view, so the lookups below find that view's ruler and buttons.
        View view = LayoutInflater.from(this).inflate(R.layout.popup_waist, null);
        if (waistDialog == null) {
            waistDialog = new Dialog(mContext, R.style.BottomDialog);
            waistDialog.setContentView(view);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Widens the content to the full screen width so the bottom-anchored dialog spans the
            // screen.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(layoutParams);
            waistDialog.setCanceledOnTouchOutside(true);
            waistDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        waistDialog.show();

        // Looked up again on every call. The click listeners below are set each time and replace
        // the ones from the previous call.
        final RulerView rulerView_waist = waistDialog.findViewById(R.id.rulerView_waist);
        ViewGroup.LayoutParams lp_waist = rulerView_waist.getLayoutParams();
        lp_waist.width = CommonUtils.getScreenWidth(this);

        waistDialog.findViewById(R.id.tvWaist_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                waistDialog.dismiss();
            }
        });

        waistDialog.findViewById(R.id.tvWaist_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stores the raw ruler text, which is later parsed by computeScrollTo, and shows
                // it with "cm".
                waistline = rulerView_waist.getResultText().toString();
                tvMemberAdd_waistline.setText(waistline + "cm");
                waistDialog.dismiss();
            }
        });
        // Skipped until a value has been confirmed once; after that the ruler reopens at it, e.g.
        // "75" scrolls to 75.0f.
        if (!waistline.equals("")) {
            rulerView_waist.computeScrollTo(Float.parseFloat(waistline));
        }
    }

    //显示身高
    private void showHeightPopupWindow() {
        // Works the same way as the waistline dialog, but with the height layout, ruler and field.
        View view = LayoutInflater.from(this).inflate(R.layout.popup_height, null);
        if (heightDialog == null) {
            heightDialog = new Dialog(mContext, R.style.BottomDialog);
            heightDialog.setContentView(view);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(layoutParams);
            heightDialog.setCanceledOnTouchOutside(true);
            heightDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        heightDialog.show();

        final RulerView rulerView_height = heightDialog.findViewById(R.id.rulerView_height);
        ViewGroup.LayoutParams lp_height = rulerView_height.getLayoutParams();
        lp_height.width = CommonUtils.getScreenWidth(this);

        heightDialog.findViewById(R.id.tvHeight_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                heightDialog.dismiss();
            }
        });

        heightDialog.findViewById(R.id.tvHeight_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                height = rulerView_height.getResultText().toString();
                tvMemberAdd_height.setText(height + "cm");
                heightDialog.dismiss();

            }
        });
        if (!height.equals("")) {
            rulerView_height.computeScrollTo(Float.parseFloat(height));
        }
    }

    /**
     * Captured once in initDatePicker in formatNeed. It serves as the picker's latest selectable
     * time and as the starting point when no birthday is shown.
     */
    private String timeNow;
    private CustomDatePicker customDatePicker;
    /**
     * 格式：yyyy-MM-dd HH:mm
     */
    private String formatNeed = "yyyy-MM-dd HH:mm";
    /**
     * The picker allows times from "1700-01-01 00:00" up to the moment it was created, with the
     * time part hidden. The handler keeps only the date before the space, e.g. "1990-05-12 00:00"
     * becomes "1990-05-12".
     */
    private void initDatePicker() {
        timeNow = new SimpleDateFormat(formatNeed, Locale.CHINA).format(new Date());
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                String choose = TimeUtils.formatBaseToNeed(time, formatNeed);
                tvMemberAdd_birth.setText(choose.split(" ")[0]);
            }
        }, "1700-01-01 00:00", timeNow);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(true);
        customDatePicker.setTittle("请选择日期");
    }

    //计算年龄
    public int caculateMemberAge(Date birthDay) throws Exception {
        Calendar calendar = Calendar.getInstance();
        if (calendar.before(birthDay)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH);
        int dayOfMonthNow = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTime(birthDay);
        int yearBirth = calendar.get(Calendar.YEAR);
        int monthBirth = calendar.get(Calendar.MONTH);
        int dayOfMonthBirth = calendar.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) age--;
            } else {
                age--;
            }
        }
        return age;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
