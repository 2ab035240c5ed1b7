/*
 * Runs the personal-info form (name, height, waistline, birthday, sex) and sends it to the server
 * as either a new record or an edit of an existing one. On start it loads the record for the
 * stored user id. If the server returns at least one entry, the first one fills the form, its id
 * is kept, and saving switches to edit mode. Height and waistline come from ruler dialogs and the
 * birthday from a date picker. Each request sets the shared requestParams field before calling
 * request(code, true); doInBackground picks the endpoint by that code, and onSuccess sends the
 * reply to a parser chosen by the same code.
 */
package com.app.youjindi.mdyx.mineManager.controller;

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
public class PersonInfoActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.etMemberAdd_name) private EditText etMemberAdd_name;
    @ViewInject(R.id.tvMemberAdd_height) private TextView tvMemberAdd_height;
    @ViewInject(R.id.tvMemberAdd_waistline) private TextView tvMemberAdd_waistline;
    @ViewInject(R.id.tvMemberAdd_birth) private TextView tvMemberAdd_birth;
    @ViewInject(R.id.ivMemberAdd_nan) private ImageView ivMemberAdd_nan;
    @ViewInject(R.id.ivMemberAdd_nv) private ImageView ivMemberAdd_nv;
    @ViewInject(R.id.llMemberAdd_height) private LinearLayout llMemberAdd_height;
    @ViewInject(R.id.llMemberAdd_waistline) private LinearLayout llMemberAdd_waistline;
    @ViewInject(R.id.llMemberAdd_birth) private LinearLayout llMemberAdd_birth;
    @ViewInject(R.id.llMemberAdd_nan) private LinearLayout llMemberAdd_nan;
    @ViewInject(R.id.llMemberAdd_nv) private LinearLayout llMemberAdd_nv;
    @ViewInject(R.id.tvMemberAdd_save) private TextView tvMemberAdd_save;

    /**
     * Last values picked in the ruler dialogs, without the "cm" unit. Only the rulers' OK buttons
     * set them, so a record loaded from the server leaves them empty and the ruler opens at its
     * own default.
     */
    private String height = "", waistline = "";
    /**
     * Each dialog is created on its first open and then reused on later opens.
     */
    private Dialog waistDialog,heightDialog;

    private CustomDatePicker customDatePicker;
    /**
     * timeNow is the current time in the formatNeed pattern, set by initDatePicker. The picker
     * uses it as its upper limit and as the default selection when no birthday is set.
     */
    private String timeNow, formatNeed = "yyyy-MM-dd HH:mm";

    /**
     * Holds 1 or 2, and only chooseGender changes it; it is sent to the server as a string.
     */
    private int memberSex = 1;
    /**
     * Id of the record loaded from the server; it is sent as "id" by the edit request.
     */
    private String fixUserId;
    /**
     * Set to true once the load request returns a record (also the reload after an add). It
     * switches saving from add (ADDMEMBERINFO) to edit (FIXMEMBERINFO).
     */
    private boolean isEditMember = false;
    /**
     * Sent as "type" by the add request only.
     */
    private String memberType = "1";

    /**
     * Order matters: the date picker must exist and timeNow must be set before a birthday click
     * can open it. The load request runs last, after the listeners are wired.
     */
    @Override
    public void initView(String tittle) {
        super.initView("个人信息");

        initViewListener();
        initDatePicker();
        requestMemberListDataApi();
    }

    /**
     * Called after each load result, so the button label follows isEditMember.
     */
    public void showBottomButtonEvent() {
        if (isEditMember) {
            tvMemberAdd_save.setText("修改信息");
        } else {
            tvMemberAdd_save.setText("保存信息");
        }
    }

    private void initViewListener() {
        View[] views = {llMemberAdd_nan,llMemberAdd_nv,
                llMemberAdd_height,llMemberAdd_birth,
                llMemberAdd_waistline,tvMemberAdd_save};
        // All six views share this activity as their listener; onClick tells them apart by view
        // id.
        for (View v:views){v.setOnClickListener(this);}
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMemberAdd_save:
                // Sex is not checked, since memberSex always holds a value.
                if (memberInfoIsEmpty()) {
                    DialogToast.T.showToast(PersonInfoActivity.this, "请完善信息");
                } else {
                    // Any exception from the local save is printed and ignored, so the network
                    // request below is still sent.
                    try {
                        saveUserHealthInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isEditMember) {
                        fixMemberListDataApi();
                    } else {
                        addMemberListDataApi();
                    }
                }
                break;
            case R.id.llMemberAdd_height:
                showHeightPopupWindow();
                break;
            case R.id.llMemberAdd_waistline:
                showWaistPopupWindow();
                break;
            case R.id.llMemberAdd_nan:
                chooseGender(1);
                break;
            case R.id.llMemberAdd_nv:
                chooseGender(2);
                break;
            case R.id.llMemberAdd_birth:
                // The field holds "yyyy-MM-dd". Appending " 00:00" makes it match formatNeed: for
                // example, "1990-05-12" becomes "1990-05-12 00:00" before it is converted for the
                // picker. An empty field opens the picker at timeNow instead.
                String timeOld = tvMemberAdd_birth.getText().toString();
                if (timeOld.equals("")) {
                    customDatePicker.show(timeNow);
                } else {
                    timeOld = TimeUtils.formatHaveToBase(timeOld + " 00:00", formatNeed);
                    customDatePicker.show(timeOld);
                }
                break;
        }
    }

    /**
     * Returns true as soon as any one of the four text fields is empty, checked in order: name,
     * height, waistline, birthday.
     */
    public boolean memberInfoIsEmpty() {
        if (TextUtils.isEmpty(etMemberAdd_name.getText().toString())) {
            return true;
        } else if (TextUtils.isEmpty(tvMemberAdd_height.getText().toString())) {
            return true;
        }else if (TextUtils.isEmpty(tvMemberAdd_waistline.getText().toString())) {
            return true;
        } else if (TextUtils.isEmpty(tvMemberAdd_birth.getText().toString())) {
            return true;
        }
        return false;
    }

    /**
     * Add request (ADDMEMBERINFO). Height and waistline are shown with a "cm" suffix, which is
     * stripped so the server gets only the number, e.g. "170cm" becomes "170".
     */
    public void addMemberListDataApi() {
        // The progress dialog is closed by statusMessageJsonToModel when the reply arrives.
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", commonPreferences.getUserId());
        params.put("type", memberType);

        // headImg and weight are always sent empty, and relation is always the same fixed text.
        params.put("headImg", "");
        params.put("relation","家庭成员");
        params.put("sex", memberSex + "");
        params.put("nickname", etMemberAdd_name.getText().toString());
        params.put("height", tvMemberAdd_height.getText().toString().replace("cm",""));
        params.put("weight", "");
        params.put("waistline", tvMemberAdd_waistline.getText().toString().replace("cm",""));
        params.put("birthday", tvMemberAdd_birth.getText().toString());
        // requestParams is a shared field that doInBackground reads, so it must be set before
        // request() is called.
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.ADDMEMBERINFO, true);
    }

    /**
     * Load request (REQUESTMEMBERINFO). Its result decides between add and edit mode.
     */
    public void requestMemberListDataApi() {
        // Only the user id is sent; the reply decides whether the form is in add or edit mode.
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", commonPreferences.getUserId());
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.REQUESTMEMBERINFO, true);
    }

    /**
     * Edit request (FIXMEMBERINFO). It targets the record id kept by initMemberInfoData and sends
     * the same fields as the add request, minus userId, type and relation.
     */
    public void fixMemberListDataApi() {
        // Like the add request, this stores requestParams before calling request(), and the reply
        // goes through the same status parser.
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", fixUserId);
        params.put("headImg", "");
        params.put("sex", memberSex + "");
        params.put("nickname", etMemberAdd_name.getText().toString());
        params.put("height", tvMemberAdd_height.getText().toString().replace("cm",""));
        params.put("weight", "");
        params.put("waistline", tvMemberAdd_waistline.getText().toString().replace("cm",""));
        params.put("birthday", tvMemberAdd_birth.getText().toString());
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.FIXMEMBERINFO, true);
    }

    /**
     * Maps each of the three request codes to its endpoint and posts the shared requestParams. Any
     * other code does nothing.
     */
    public void doInBackground(int what, AsyncResult result) throws HttpException {
        switch (what) {
            case CommonCode.REQUESTMEMBERINFO:
                action.requestPostHttpData(result, requestParams, CommonUrl.getUserInfoByUserId);
                break;
            case CommonCode.ADDMEMBERINFO:
                action.requestPostHttpData(result, requestParams, CommonUrl.addUserInfo);
                break;
            case CommonCode.FIXMEMBERINFO:
                action.requestPostHttpData(result, requestParams, CommonUrl.editUserInfo);
                break;
        }
    }

    /**
     * The load reply goes to the member parser. Add and edit replies share the status parser.
     */
    public void onSuccess(int what, Object result) {
        switch (what) {
            case CommonCode.REQUESTMEMBERINFO:
                requestMemberInfoDataJsonToModel(result.toString());
                break;
            case CommonCode.ADDMEMBERINFO:
                statusMessageJsonToModel(result.toString());
                break;
            case CommonCode.FIXMEMBERINFO:
                statusMessageJsonToModel(result.toString());
                break;
        }
    }

    /**
     * Every failure, whatever the request code, shows the same network-error toast.
     */
    public void onFailure(int what, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * A parsed reply with status 1 and a non-empty data list turns on edit mode and fills the form
     * from the first record. Any other parsed reply turns on add mode. An empty string or an
     * unparsed model shows a toast and leaves the mode unchanged.
     */
    public void requestMemberInfoDataJsonToModel(String resultInfo) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                MemberDataModel model = JsonMananger.jsonToBean(resultInfo, MemberDataModel.class);
                if (model != null) {
                    if (model.getStatus() == 1&&model.getData().size()>0) {
                        isEditMember = true;
                        // Only the first record is used; any further records are ignored.
                        initMemberInfoData(model.getData().get(0));
                    } else {
                        isEditMember = false;
                    }
                    showBottomButtonEvent();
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
     * The "cm" suffix added here is what the save requests strip again: a height of "170" is shown
     * as "170cm" and sent back as "170". A sex of "1" selects option 1; any other value selects
     * option 2.
     */
    public void initMemberInfoData(MemberDataModel.DataDTO value) {
        fixUserId = value.getId();
        etMemberAdd_name.setText(value.getNickname());
        tvMemberAdd_height.setText(value.getHeight()+"cm");
        tvMemberAdd_waistline.setText(value.getWaistline()+"cm");
        tvMemberAdd_birth.setText(value.getBirthday());
        if (value.getSex().equals("1")) {
            chooseGender(1);
        } else {
            chooseGender(2);
        }
    }

    /**
     * With status 1, the server message is shown as a toast. Any other status shows nothing. A
     * missing reply or an unparsed model shows a failure toast.
     */
    public void statusMessageJsonToModel(String resultInfo) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessageModel model = JsonMananger.jsonToBean(resultInfo, StatusMessageModel.class);
                if (model != null) {
                    if (model.getStatus() == 1) {
                        DialogToast.T.showAnimToast(PersonInfoActivity.this, model.getMsg());
                        // After an add, the reload gets the new record's id and turns on edit mode.
                        if (!isEditMember) requestMemberListDataApi();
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
     * Type 1 selects option 1, and any other value selects option 2. The chosen option's icon gets
     * ic_choose_02 and the other gets ic_choose_01.
     */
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

    private void showWaistPopupWindow() {
        // A fresh view is inflated on every call. setContentView below runs only when the dialog
        // is first created.
        View popupWindowView = LayoutInflater.from(PersonInfoActivity.this).inflate(R.layout.popup_waist, null);

        if (waistDialog == null) {
            waistDialog = new Dialog(mContext, R.style.BottomDialog);
            waistDialog.setContentView(popupWindowView);
            // This must come after setContentView. A view inflated with a null parent has no
            // layout params until it is attached, so getLayoutParams would return null before that
            // point.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) popupWindowView.getLayoutParams();
            // Full screen width lets the bottom-anchored dialog span the screen.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            popupWindowView.setLayoutParams(layoutParams);
            waistDialog.setCanceledOnTouchOutside(true);
            waistDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        waistDialog.show();
        final RulerView rulerView_waist = popupWindowView.findViewById(R.id.rulerView_waist);
        rulerView_waist.getLayoutParams().width = CommonUtils.getScreenWidth(PersonInfoActivity.this);
        popupWindowView.findViewById(R.id.tvWaist_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                waistDialog.dismiss();
            }
        });
        popupWindowView.findViewById(R.id.tvWaist_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The ruler text is stored without the unit and shown with it, so "75" is
                // displayed as "75cm".
                waistline = rulerView_waist.getResultText().toString();
                tvMemberAdd_waistline.setText(waistline+"cm");
                waistDialog.dismiss();
            }
        });
        // Reopens the ruler at the last pick: "75" scrolls it to 75.0. With nothing picked yet,
        // the ruler keeps its default position.
        if (!waistline.equals("")) {
            rulerView_waist.computeScrollTo(Float.parseFloat(waistline));
        }
    }

    private void showHeightPopupWindow() {
        // Same pattern as the waist dialog, using the height layout, ruler and buttons and the
        // height field.
        View popupWindowView = LayoutInflater.from(PersonInfoActivity.this).inflate(R.layout.popup_height, null);

        if (heightDialog == null) {
            heightDialog = new Dialog(mContext, R.style.BottomDialog);
            heightDialog.setContentView(popupWindowView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) popupWindowView.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            popupWindowView.setLayoutParams(layoutParams);
            heightDialog.setCanceledOnTouchOutside(true);
            heightDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        heightDialog.show();
        final RulerView rulerView_height = popupWindowView.findViewById(R.id.rulerView_height);
        rulerView_height.getLayoutParams().width = CommonUtils.getScreenWidth(PersonInfoActivity.this);
        popupWindowView.findViewById(R.id.tvHeight_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                heightDialog.dismiss();
            }
        });
        popupWindowView.findViewById(R.id.tvHeight_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                height = rulerView_height.getResultText().toString();
                // For example, a ruler result of "170" is stored as "170" and displayed as
                // "170cm".
                tvMemberAdd_height.setText(height+"cm");
                heightDialog.dismiss();
            }
        });
        // Moves the ruler back to the last height picked, parsed as a float.
        if (!height.equals("")) {
            rulerView_height.computeScrollTo(Float.parseFloat(height));
        }
    }

    /**
     * The picker allows any date from "1700-01-01 00:00" up to the moment this runs.
     */
    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        timeNow = sdf.format(new Date());

        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                String mChoiceDate = TimeUtils.formatBaseToNeed(time, formatNeed);
                // Keeps only the date part: "1990-05-12 00:00" becomes "1990-05-12", the same form
                // getDate parses.
                tvMemberAdd_birth.setText(mChoiceDate.split(" ")[0]);
            }
        }, "1700-01-01 00:00", timeNow);

        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(true); // 允许循环滚动
        customDatePicker.setTittle("请选择日期");
    }

    /**
     * Starts from the difference in years and subtracts one if this year's birthday has not come
     * yet. Calendar months are zero-based, but that does not matter for comparing them.
     */
    public int caculateMemberAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();
        if (cal.before(birthDay)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        // Example: with a 30-year difference and both months at index 5, a current day of 10 and a
        // birth day of 20 give 29. A current month at index 6 gives 30, and a month at index 4
        // gives 29.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

    /**
     * Parses "yyyy-MM-dd" and returns null for any text that does not parse, including an empty
     * field.
     */
    public Date getDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (Exception e) {
        }
        return date;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The nickname is saved first. If the age step throws, for example because cal.setTime gets
     * the null that getDate returns for unparsable text, the age, height and sex are not saved.
     */
    public void saveUserHealthInfo() throws Exception {
        commonPreferences.saveNickName(etMemberAdd_name.getText().toString());
        int age = caculateMemberAge(getDate(tvMemberAdd_birth.getText().toString()));
        // Height is stored without the unit: "170cm" becomes "170". Age and sex are stored as
        // strings.
        commonPreferences.saveUserAgeHeightSexInfo(age + "", tvMemberAdd_height.getText().toString().replace("cm",""), memberSex + "");
    }
}
