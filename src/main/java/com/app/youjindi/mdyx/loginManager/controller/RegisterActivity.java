/*
 * Registers a new account from a phone number, an SMS code, a password entered twice, a
 * province-city-district area and a detail address. The code button checks the phone format,
 * starts the button countdown and posts the send-code request straight away. Submit checks the
 * fields in a fixed order and posts the registration, with the password passed through
 * CommonUtils.encrypt32. Each request writes the inherited requestParams field, which
 * doInBackground posts to the URL for its request code, and onSuccess sends each reply to its
 * parser. A code-200 registration reply opens a dialog whose button returns the phone and the
 * plain password to the caller with RESULT_OK.
 */
package com.app.youjindi.mdyx.loginManager.controller;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.homeManager.controller.WebContentActivity;
import com.app.youjindi.mdyx.loginManager.model.MdCodeModel;
import com.app.youjindi.mdyx.loginManager.model.MdRegisterModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.CommonUtils;
import com.app.youjindi.mdyx.util.CountDownTimer;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.DialogToast.SelfOneButtonDialog;
import com.norridor.huibase.util.JsonMananger;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>
 * 注册
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.etRegister_phone)
    private EditText etRegister_phone;
    @ViewInject(R.id.etRegister_code)
    private EditText etRegister_code;
    @ViewInject(R.id.tvRegister_code)
    private TextView tvRegister_code;
    @ViewInject(R.id.ivRegister_pwd)
    private ImageView ivRegister_pwd;
    @ViewInject(R.id.etRegister_pwd)
    private EditText etRegister_pwd;
    @ViewInject(R.id.ivRegister_second)
    private ImageView ivRegister_second;
    @ViewInject(R.id.etRegister_second)
    private EditText etRegister_second;
    @ViewInject(R.id.etRegister_invite)
    private EditText etRegister_invite;
    @ViewInject(R.id.ivRegister_agree)
    private ImageView ivRegister_agree;
    @ViewInject(R.id.tvRegister_agree)
    private TextView tvRegister_agree;
    @ViewInject(R.id.tvRegister_submit)
    private TextView tvRegister_submit;
    @ViewInject(R.id.customer_area)
    private TextView customer_area;
    @ViewInject(R.id.customer_area_detail)
    private EditText customer_area_detail;

    /**
     * Set to the launching intent in initView and read there for the "Phone" extra that prefills
     * the phone field.
     */
    private Intent intent;
    private CountDownTimer timer;
    /**
     * Set on each code-button press, before the format check; the registration sends it as
     * account, and gotoLoginActivity returns it.
     */
    private String loginPhone = "";
    private String phoneCode = "";
    /**
     * Plain password from the first field; only the request copy goes through encrypt32, and this
     * plain value is what gotoLoginActivity returns.
     */
    private String loginPwd = "";
    /**
     * Invite phone taken as typed; it is never checked and may be empty.
     */
    private String invitePhone = "";
    private InputMethodManager mInputMethodManager;
    private boolean isAgree = false;
    /**
     * Show or hide state of each password field, each toggled by its own eye icon.
     */
    private boolean isPwdOpen = false;
    private boolean isSecondOpen = false;

    @Override
    public void initView(String tittle) {
        super.initView("");
        bg_line.setVisibility(View.GONE);
        iv_top_left.setImageResource(R.drawable.back_black);

        intent = getIntent();
        etRegister_phone.setText(intent.getStringExtra("Phone"));

        initViewListener();
        initAddressPicker();
    }

    private void initViewListener() {
        // customer_area is a TextView opened through this click handler, not typed into; its text
        // changes only through the picker.
        View[] view = {tvRegister_code, ivRegister_pwd, ivRegister_second, ivRegister_agree, tvRegister_agree, tvRegister_submit, customer_area};
        for (View item : view) {
            item.setOnClickListener(this);
        }

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRegister_code:
                // No registration check runs first: after the format check, the countdown starts
                // and the send-code request goes out in the same click.
                loginPhone = etRegister_phone.getText().toString();
                if (!CommonUtils.isTelPhoneNumber(loginPhone)) {
                    ToastUtils.showAnimErrorToast("手机号格式不正确");
                    return;
                }
                sendMessageCode();
                sendPhoneMessageCode();
                break;
            case R.id.ivRegister_pwd:
                if (isPwdOpen) {
                    isPwdOpen = false;
                    ivRegister_pwd.setImageResource(R.drawable.pwd_close);
                    // The password type goes with the closed icon and the visible one with the
                    // open icon. Change the icon, input type and isPwdOpen together.
                    etRegister_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isPwdOpen = true;
                    ivRegister_pwd.setImageResource(R.drawable.pwd_open);
                    etRegister_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            // Same toggle for the confirmation field, kept on its own flag so each field shows or
            // hides independently.
            case R.id.ivRegister_second:
                if (isSecondOpen) {
                    isSecondOpen = false;
                    ivRegister_second.setImageResource(R.drawable.pwd_close);
                    etRegister_second.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isSecondOpen = true;
                    ivRegister_second.setImageResource(R.drawable.pwd_open);
                    etRegister_second.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.ivRegister_agree:
                // The icon follows isAgree: ic_choose_02 when agreed, ic_choose_01 when not.
                if (isAgree) {
                    isAgree = false;
                    ivRegister_agree.setImageResource(R.drawable.ic_choose_01);
                } else {
                    isAgree = true;
                    ivRegister_agree.setImageResource(R.drawable.ic_choose_02);
                }
                break;
            case R.id.tvRegister_agree:
                intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("Tittle", "用户协议");
                startActivity(intent);
                break;
            case R.id.customer_area:
                // Hides the soft keyboard, using the decor view's window token, before the picker
                // opens.
                mInputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
                cityPicker.showCityPicker();
                break;
            case R.id.tvRegister_submit:
                // Copies the code, password and invite phone into fields; registerSubmitUserInfo
                // reads them back, along with loginPhone from the last code-button press.
                phoneCode = etRegister_code.getText().toString();
                loginPwd = etRegister_pwd.getText().toString();
                invitePhone = etRegister_invite.getText().toString();

                // Checks run in this order: code, password, match, area, detail, agreement. The
                // first failure shows a toast (the agreement a dialog) and stops the submit.
                if (TextUtils.isEmpty(phoneCode)) {
                    ToastUtils.showAnimErrorToast("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(loginPwd)) {
                    ToastUtils.showAnimErrorToast("请设置新密码");
                    return;
                }
                if (!etRegister_second.getText().toString().equals(loginPwd)) {
                    ToastUtils.showAnimErrorToast("密码不一致");
                    return;
                }
                // The area text is set only by the picker's onSelected, so this check fails until
                // a district has been picked.
                if (TextUtils.isEmpty(customer_area.getText().toString())) {
                    ToastUtils.showAnimErrorToast("请填写省市区");
                    return;
                }
                if (TextUtils.isEmpty(customer_area_detail.getText().toString())) {
                    ToastUtils.showAnimErrorToast("请填写详细地址");
                    return;
                }
                if (!isAgree) {
                    showOneDialog("请先阅读并同意用户协议~");
                    return;
                }
                registerSubmitUserInfo();
                break;
        }
    }

    /**
     * Province, city and district names from the last picker selection; the request sends only
     * their joined form, taken from customer_area.
     */
    private JDCityPicker cityPicker;
    private String nameP = "";
    private String nameC = "";
    private String nameA = "";

    /**
     * 地址筛选器
     */
    public void initAddressPicker() {
        cityPicker = new JDCityPicker();
        JDCityConfig config = new JDCityConfig.Builder()
                .build();
        // Sets the picker to province-city-district mode, which is why onSelected reads all three
        // beans.
        config.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS);
        //初始化地址选择器
        cityPicker.init(this);
        //设置级联模式
        cityPicker.setConfig(config);
        //设置点击事件监听
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                nameP = province.getName();
                nameC = city.getName();
                nameA = district.getName();
                // The names are joined with no separator: 广东省 + 广州市 + 天河区 gives 广东省广州市天河区, the
                // value later sent as address.
                customer_area.setText(nameP + nameC + nameA);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 请求短信接口
     */
    public void sendPhoneMessageCode() {
        Map<String, String> params = new HashMap<String, String>();
        // Only phone is sent here, with no type field.
        params.put("phone", loginPhone);

        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.REQUEST_SEND_CODE, true);
    }

    /**
     * 注册
     */
    public void registerSubmitUserInfo() {
        // registerToData closes the dialog shown here on every branch.
        dialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", loginPhone);
        // Only this request copy of the password goes through CommonUtils.encrypt32; loginPwd
        // keeps the plain text.
        params.put("pwd", CommonUtils.encrypt32(loginPwd));
        params.put("type", "1");
        params.put("code", phoneCode);
        // address carries the picker's joined area names and clinic the detail text; invitePhone
        // may be an empty string.
        params.put("address", customer_area.getText().toString());
        params.put("clinic", customer_area_detail.getText().toString());
        params.put("invitePhone", invitePhone);

        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.REQUEST_REGISTER, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // Posts the shared requestParams for the given code, so each API method must set that
        // field before calling request.
        switch (requestCode) {
            case CommonCode.REQUEST_SEND_CODE:
                action.requestPostHttpData(result, requestParams, CommonUrl.requestSendMsgCodeInfoUrl);
                break;
            case CommonCode.REQUEST_REGISTER:
                action.requestPostHttpData(result, requestParams, CommonUrl.requestRegisterInfoUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.REQUEST_SEND_CODE:
                getPhoneCodeToData(result.toString());
                break;
            case CommonCode.REQUEST_REGISTER:
                registerToData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // One network-error toast for every request code and state.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * 发送短信验证码方法
     */
    public void sendMessageCode() {
        // The listener is set and then fired at once by requestVerificationCode, which
        // dereferences the field; this order keeps it from being null at that call.
        setOnListener(new UpdateUIValidationCode() {
            @Override
            public void setUpdateUIValidationCode() {
                // 更新UI，重新绘制
                upDatePhoneVerificationCodeUI();
            }
        });
        requestVerificationCode();
    }

    //通知接口
    private UpdateUIValidationCode updateUIValidationCode;

    private void requestVerificationCode() {
        // 通知接口回调
        updateUIValidationCode.setUpdateUIValidationCode();
    }

    private void upDatePhoneVerificationCodeUI() {
        // The timer is built on the UI thread through the button's post. Each press replaces
        // timer, so onDestroy cancels only the latest one.
        tvRegister_code.post(new Runnable() {
            public void run() {
                //倒计时开始
                timer = new CountDownTimer(mContext, tvRegister_code, 60000, 1000);
                timer.start();
            }
        });
    }

    public interface UpdateUIValidationCode {
        public void setUpdateUIValidationCode();
    }

    public void setOnListener(UpdateUIValidationCode listener) {
        updateUIValidationCode = listener;
    }

    /**
     * Json转问实体类
     */
    public void getPhoneCodeToData(String result) {
        // Success here is code 200 on MdCodeModel, shown with the server msg as a success toast.
        // Other codes, empty replies, null beans and parse failures all give error toasts.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                MdCodeModel bean = JsonMananger.jsonToBean(result, MdCodeModel.class);
                if (bean != null) {
                    if (bean.getCode() == 200) {
                        ToastUtils.showAnimSuccessToast(bean.getMsg());
                    } else {
                        ToastUtils.showAnimErrorToast(bean.getMsg());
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
     * Json转问实体类
     */
    public void registerToData(String result) {
        // Dismisses first, so the dialog from registerSubmitUserInfo closes whatever the reply
        // holds.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                MdRegisterModel bean = JsonMananger.jsonToBean(result, MdRegisterModel.class);
                if (bean != null) {
                    // Only a code-200 reply leads on to the result dialog; other codes show the
                    // server msg and keep the screen open for another try.
                    if (bean.getCode() == 200) {
                        showRegisterSuccessDialog(bean.getMsg());
                    } else {
                        ToastUtils.showAnimErrorToast(bean.getMsg());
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
     * 注册成功Dialog
     */
    private void showRegisterSuccessDialog(String msg) {
        // Not cancelable, so its button is the only way out; the button closes the dialog and
        // returns the result.
        final SelfOneButtonDialog oneDialog = new SelfOneButtonDialog(this);
        oneDialog.setCancelable(false);
        oneDialog.setMessage(msg);
        oneDialog.setYesOnclickListener("确定", new SelfOneButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                oneDialog.dismiss();
                gotoLoginActivity();
            }
        });
        oneDialog.show();
    }

    /**
     * Puts the phone and the plain password on the intent, returns it with RESULT_OK, then
     * closes.
     */
    private void gotoLoginActivity(){
        intent.putExtra("Phone", loginPhone);
        intent.putExtra("Password", loginPwd);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown still running would keep ticking on the closed screen's button.
        if (timer != null) {
            timer.cancel();
        }
    }
}
