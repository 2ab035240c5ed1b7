/*
 * Logs a user in with a phone number and an SMS code. Pressing the code button checks the number's
 * format and posts a registration check. On that reply the screen either stops with the server
 * message or starts the button countdown and posts the send-code request. Pressing submit checks
 * the fields and the agreement flag, then posts the login request; on code 200 it hands the user
 * info to the open LoginActivity and moves to MainActivity. Every request first writes its
 * parameters into the inherited requestParams field, which doInBackground posts to the URL chosen
 * by the request code, and loginPhone, set only by the code button, is sent by all three requests.
 */
package com.app.youjindi.mdyx.loginManager.controller;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.homeManager.controller.WebContentActivity;
import com.app.youjindi.mdyx.loginManager.model.MdLoginModel;
import com.app.youjindi.mdyx.mainManager.controller.MainActivity;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.CommonUtils;
import com.app.youjindi.mdyx.util.CountDownTimer;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.baseActionMd.StatusMsg;
import com.norridor.huibase.util.JsonMananger;
import com.norridor.huibase.util.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*
 * <p>
 * 登录-手机短信登录
 */
@ContentView(R.layout.activity_login_message)
public class LoginMessageActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.etMessage_phone)
    private EditText etMessage_phone;
    @ViewInject(R.id.etMessage_code)
    private EditText etMessage_code;
    @ViewInject(R.id.tvMessage_code)
    private TextView tvMessage_code;
    @ViewInject(R.id.tvMessage_submit)
    private TextView tvMessage_submit;
    @ViewInject(R.id.ivMessage_agree)
    private ImageView ivMessage_agree;
    @ViewInject(R.id.tvMessage_agree)
    private TextView tvMessage_agree;

    /**
     * The LoginActivity instance fetched from the app's activity manager in initViewListener;
     * loginClassBeanData saves the user info through it and gotoMainActivity finishes it.
     */
    private LoginActivity loginActivity;
    /**
     * Phone number the code was requested for, captured when the code button is pressed; submit
     * compares the phone field against it, and every request sends it.
     */
    private String loginPhone = "";
    private String messageCode = "";
    private CountDownTimer timer;
    /**
     * Agreement checkbox state, flipped by the agree icon; submit stops with a dialog while it is
     * false.
     */
    private boolean isAgree = false;

    @Override
    public void initView(String tittle) {
        super.initView("");
        //状态栏白色字体
        StatusBarUtils.useStatusBarColor = false;
        // The header is shown transparent, without its divider line, and with a white back arrow.
        ll_top.setBackgroundColor(Color.TRANSPARENT);
        bg_line.setVisibility(View.GONE);
        iv_top_left.setImageResource(R.drawable.back_white);

        initViewListener();
    }

    private void initViewListener() {
        View[] view = {tvMessage_code, tvMessage_submit, ivMessage_agree, tvMessage_agree};
        for (View item : view) {
            item.setOnClickListener(this);
        }

        loginActivity = (LoginActivity) MlmmApp.getInstance().appManager.getActivity(LoginActivity.class);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Flow: the code button runs REQUEST_IS_REGISTER, which on its reply triggers
        // REQUEST_SEND_CODE to send the code. Submit runs REQUEST_LOGIN_MES to log in.
        switch (v.getId()) {
            case R.id.tvMessage_code:
                // The number is stored before the format check, so even a rejected number becomes
                // loginPhone, but a request only goes out if CommonUtils.isTelPhoneNumber accepts
                // it.
                loginPhone = etMessage_phone.getText().toString();
                if (!CommonUtils.isTelPhoneNumber(loginPhone)) {
                    ToastUtils.showAnimErrorToast("手机号格式不正确");
                    return;
                }
                judgePhoneInServerDataApi();
                break;
            case R.id.tvMessage_submit:
                messageCode = etMessage_code.getText().toString();
                // The phone field must still hold the number the code was requested for: with a
                // code asked for 13800000000 and the field later edited to 13800000001, submit
                // stops here with a mismatch toast.
                if (!etMessage_phone.getText().toString().equals(loginPhone)) {
                    ToastUtils.showAnimErrorToast("手机号前后不一致");
                    return;
                }
                if (TextUtils.isEmpty(messageCode)) {
                    ToastUtils.showAnimErrorToast("请输入验证码");
                    return;
                }
                if (!isAgree) {
                    showOneDialog("请先阅读并同意用户协议~");
                    return;
                }
                requestLoginDataApi();
                break;
            case R.id.ivMessage_agree:
                // The icon tracks isAgree: ic_choose_02 when agreed, ic_choose_01 when not.
                if (isAgree) {
                    isAgree = false;
                    ivMessage_agree.setImageResource(R.drawable.ic_choose_01);
                } else {
                    isAgree = true;
                    ivMessage_agree.setImageResource(R.drawable.ic_choose_02);
                }
                break;
            case R.id.tvMessage_agree:
                // Opens WebContentActivity with only a "Tittle" extra.
                intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("Tittle", "用户协议");
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取手机是否注册过
     */
    public void judgePhoneInServerDataApi() {
        // The loading dialog shown here stays up through the registration check and the send-code
        // request that may follow; getPhoneCodeToData, or a failing branch of
        // judgePhoneRegisterToData, closes it.
        dialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", loginPhone);

        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.REQUEST_IS_REGISTER, true);
    }

    /**
     * 请求短信接口
     */
    public void sendPhoneMessageCode() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", loginPhone);
        params.put("type", "3");

        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.REQUEST_SEND_CODE, true);
    }

    /**
     * 请求登录接口
     */
    public void requestLoginDataApi() {
        // Sends loginPhone and messageCode, both set in onClick, so it runs only after the submit
        // checks there have passed.
        dialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", loginPhone);
        params.put("phoneCode", messageCode);

        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.REQUEST_LOGIN_MES, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        // Posts whatever requestParams holds at that moment; because the three API methods share
        // that field, the params sent are those of the last method that set it.
        switch (requestCode) {
            case CommonCode.REQUEST_IS_REGISTER:
                action.requestPostHttpData(result, requestParams, CommonUrl.requestPhoneHasExist);
                break;
            case CommonCode.REQUEST_SEND_CODE:
                action.requestPostHttpData(result, requestParams, CommonUrl.requestSendMsgCodeInfoUrl);
                break;
            case CommonCode.REQUEST_LOGIN_MES:
                action.requestPostHttpData(result, requestParams, CommonUrl.requestLoginMesUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Routes each reply, converted with toString, to its parser; an IS_REGISTER reply can
        // chain into a SEND_CODE request, whose reply comes back through here again.
        switch (requestCode) {
            case CommonCode.REQUEST_IS_REGISTER:
                judgePhoneRegisterToData(result.toString());
                break;
            case CommonCode.REQUEST_SEND_CODE:
                getPhoneCodeToData(result.toString());
                break;
            case CommonCode.REQUEST_LOGIN_MES:
                loginClassBeanData(result.toString());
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
        // Registers the listener and then fires it at once through requestVerificationCode; that
        // call dereferences the field, so setOnListener has to run first.
        setOnListener(new UpdateUIValidationCode() {
            @Override
            public void setupdateUIValidationCode() {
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
        updateUIValidationCode.setupdateUIValidationCode();
    }

    private void upDatePhoneVerificationCodeUI() {
        // Posting to the button's queue builds the timer on the UI thread. Each call makes a new
        // CountDownTimer on tvMessage_code with 60000 and 1000 and overwrites timer, so onDestroy
        // cancels only the most recent one.
        tvMessage_code.post(new Runnable() {
            public void run() {
                //倒计时开始
                timer = new CountDownTimer(mContext, tvMessage_code, 60000, 1000);
                timer.start();
            }
        });
    }

    public interface UpdateUIValidationCode {
        public void setupdateUIValidationCode();
    }

    public void setOnListener(UpdateUIValidationCode listener) {
        updateUIValidationCode = listener;
    }

    /**
     * Json转问实体类
     */
    public void judgePhoneRegisterToData(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMsg statusMsg = JsonMananger.jsonToBean(result, StatusMsg.class);
                if (statusMsg != null) {
                    // Status 1 ends the flow: the dialog closes and the server message is shown.
                    // Any other status starts the countdown first and then posts the send-code
                    // request, leaving the dialog open for that request.
                    if (statusMsg.getStatus() == 1) {
                        dialog.dismiss();
                        ToastUtils.showAnimErrorToast(statusMsg.getMsg());
                    } else {
                        sendMessageCode();
                        sendPhoneMessageCode();
                    }
                } else {
                    // Here and in the branches below, the dialog is closed directly because no
                    // send-code request follows to close it.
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
     * Json转问实体类
     */
    public void getPhoneCodeToData(String result) {
        // Closes the dialog left open by the registration check before parsing. Unlike that check,
        // status 1 here gets the success toast and any other status gets the error toast.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                StatusMsg statusMsg = JsonMananger.jsonToBean(result, StatusMsg.class);
                if (statusMsg != null) {
                    if (statusMsg.getStatus() == 1) {
                        ToastUtils.showAnimSuccessToast(statusMsg.getMsg());
                    } else {
                        ToastUtils.showAnimErrorToast(statusMsg.getMsg());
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
    public void loginClassBeanData(String result) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(result)) {
                MdLoginModel bean = JsonMananger.jsonToBean(result, MdLoginModel.class);
                if (bean != null) {
                    // Success is code 200 on MdLoginModel: the user info from data is saved
                    // through loginActivity before navigating. Any other code shows the server msg
                    // and leaves the screen as it is.
                    if (bean.getCode() == 200) {
                        loginActivity.saveUserLoginInformation(bean.getData().getUserinfo());
                        gotoMainActivity();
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

    private void gotoMainActivity() {
        // Starts MainActivity, then closes this screen and LoginActivity, both through the stored
        // reference and by class through the app manager.
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
        loginActivity.finish();

        MlmmApp.getInstance().appManager.finishActivity(LoginActivity.class);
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
