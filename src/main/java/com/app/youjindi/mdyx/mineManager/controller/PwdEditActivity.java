/*
 * Lets a user set a new password using the phone number and an SMS code. Tapping the code button
 * starts a resend countdown on that button and then posts the phone field to the send-code URL.
 * Tapping submit checks the inputs in order, then posts the account, the transformed password, a
 * type value and the code. Both requests go through the base class's request call and are sent in
 * doInBackground by request code. Replies come back through onSuccess to a parser that shows the
 * server message; a successful change also closes the screen. Two eye icons each flip a flag and
 * switch their field between hidden and visible text.
 */
package com.app.youjindi.mdyx.mineManager.controller;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.loginManager.model.MdCodeModel;
import com.app.youjindi.mdyx.loginManager.model.MdRegisterModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.CommonUtils;
import com.app.youjindi.mdyx.util.CountDownTimer;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// 修改密码
@ContentView(R.layout.activity_pwd_edit)
public class PwdEditActivity extends BaseStatusBarActivity implements View.OnClickListener {

    /**
     * Holds the new password; submit reads it into loginPwd and requires it to be non-empty.
     */
    @ViewInject(R.id.etPwdE_pwd)
    private EditText etPwdE_pwd;
    @ViewInject(R.id.etPwdE_code)
    private EditText etPwdE_code;
    /**
     * Holds the repeated password; submit compares it with the new password using exact,
     * case-sensitive equals, so "abc" against "abc " fails.
     */
    @ViewInject(R.id.etPwdE_second)
    private EditText etPwdE_second;

    @ViewInject(R.id.tvPwdE_code)
    private TextView tvPwdE_code;
    /**
     * Phone field, read both when a code is requested and when submit builds the account value.
     */
    @ViewInject(R.id.tvPwdE_phone)
    private EditText tvPwdE_phone;
    @ViewInject(R.id.tvPwdE_submit)
    private TextView tvPwdE_submit;
    @ViewInject(R.id.ivPwdE_pwd)
    private ImageView ivPwdE_pwd;
    @ViewInject(R.id.ivPwdE_second)
    private ImageView ivPwdE_second;

    /**
     * Callback that sendMessageCode stores just before requestVerificationCode invokes it; it
     * stays null until the first code tap.
     */
    private UpdateUIValidationCode updateUIValidationCode;
    /**
     * Countdown on the code button; each code tap builds a new one here, and onDestroy cancels
     * whichever one the field holds at that time.
     */
    private CountDownTimer timer;

    /**
     * These three are filled from the fields only on a submit tap, and editPasswordInfo reads
     * them. They therefore hold the last submitted text rather than whatever is on screen now.
     */
    private String loginPhone = "";
    private String phoneCode = "";
    private String loginPwd = "";

    /**
     * Track whether each password field shows plain text; both start false to match the hidden
     * fields, and the eye icon handlers flip them.
     */
    private boolean isPwdOpen = false;
    private boolean isSecondOpen = false;

    /**
     * One-method callback used to start the code countdown; sendMessageCode supplies the
     * implementation each time.
     */
    public interface UpdateUIValidationCode {
        void setUpdateUIValidationCode();
    }

    @Override
    public void initView(String tittle) {
        super.initView("修改密码");
        initViewListener();
    }

    //===> 控件添加监听
    private void initViewListener() {
        View[] clickView = new View[]{tvPwdE_code, ivPwdE_pwd, ivPwdE_second, tvPwdE_submit};
        for (View itemView : clickView) {
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // sendMessageCode starts the button countdown first, then sendPhoneMessageCode queues
            // the SMS request, so the countdown does not wait for the reply.
            case R.id.tvPwdE_code:
                sendMessageCode();
                sendPhoneMessageCode();
                break;
            case R.id.ivPwdE_pwd:
                // The hidden state uses the text class plus the password variation, while the
                // visible branch sets only the visible-password variation. The icon and the flag
                // always change together, so the icon matches the current mode.
                if (isPwdOpen) { //隐藏
                    isPwdOpen = false;
                    ivPwdE_pwd.setImageResource(R.drawable.pwd_close);
                    etPwdE_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else { //显示
                    isPwdOpen = true;
                    ivPwdE_pwd.setImageResource(R.drawable.pwd_open);
                    etPwdE_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            // Same toggle as above for the repeat field, driven by its own flag.
            case R.id.ivPwdE_second:
                if (isSecondOpen) { //隐藏
                    isSecondOpen = false;
                    ivPwdE_second.setImageResource(R.drawable.pwd_close);
                    etPwdE_second.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else { //显示
                    isSecondOpen = true;
                    ivPwdE_second.setImageResource(R.drawable.pwd_open);
                    etPwdE_second.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            // Checks run in this order and stop at the first failure: code, new password, match
            // with the repeat field, then phone. For example, an empty code together with an empty
            // password shows only the code message.
            case R.id.tvPwdE_submit:
                loginPhone = tvPwdE_phone.getText().toString();
                phoneCode = etPwdE_code.getText().toString();
                loginPwd = etPwdE_pwd.getText().toString();
                if (TextUtils.isEmpty(phoneCode)) {
                    ToastUtils.showAnimErrorToast("请输入验证码");
                    break;
                }
                if (TextUtils.isEmpty(loginPwd)) {
                    ToastUtils.showAnimErrorToast("请设置新密码");
                    break;
                }
                if (!etPwdE_second.getText().toString().equals(loginPwd)) {
                    ToastUtils.showAnimErrorToast("密码不一致");
                    break;
                }
                if (TextUtils.isEmpty(loginPhone)) {
                    ToastUtils.showAnimErrorToast("请输入账号");
                    break;
                }
                // Reached only when all four checks pass, with the three fields already copied.
                editPasswordInfo();
                break;
        }
    }

    //===>>> 发送验证码
    public void sendPhoneMessageCode() {
        // Only the phone is sent; the request code tells doInBackground which URL to post to.
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", tvPwdE_phone.getText().toString());
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.REQUEST_SEND_CODE, true);
    }

    //===>>> 修改密码
    public void editPasswordInfo() {
        // The loading dialog shown here is dismissed in editPwdBeanToData once a reply arrives.
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("account", loginPhone);
        // The password goes out as the result of CommonUtils.encrypt32, not as typed; the type
        // value "2" is a fixed field of this request.
        params.put("pwd", CommonUtils.encrypt32(loginPwd));
        params.put("type", "2");
        params.put("code", phoneCode);
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.REQUEST_EDIT_PWD, true);
    }

    //===> 请求调用
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // The request codes here must match those in onSuccess. REQUEST_SEND_CODE sends the SMS
        // code, and REQUEST_EDIT_PWD posts the password change to the register URL with type "2".
        switch (requestCode) {
            case CommonCode.REQUEST_SEND_CODE:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestSendMsgCodeInfoUrl);
                break;
            case CommonCode.REQUEST_EDIT_PWD:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestRegisterInfoUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Routes the raw reply text, by request code, to the matching parser.
        switch (requestCode) {
            case CommonCode.REQUEST_SEND_CODE:
                getPhoneCodeToData(result.toString());
                break;
            case CommonCode.REQUEST_EDIT_PWD:
                editPwdBeanToData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every request code, send-code or edit, gets the same network error toast here.
        switch (requestCode) {
            default:
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
                break;
        }
    }

    /************** 发送验证码 *****************/
    public void sendMessageCode() {
        // A fresh listener is installed on every tap, replacing the previous one.
        setOnListener(new UpdateUIValidationCode() {
            @Override
            public void setUpdateUIValidationCode() {
                upDatePhoneVerificationCodeUI();
            }
        });
        requestVerificationCode();
    }

    //==> 通知界面开始倒计时
    private void requestVerificationCode() {
        // Invokes whatever listener setOnListener stored, so it relies on sendMessageCode having
        // set one just before.
        updateUIValidationCode.setUpdateUIValidationCode();
    }

    //===> 开启倒计时
    private void upDatePhoneVerificationCodeUI() {
        // Posting to the button queues the timer start on the UI thread, after the current click
        // handling finishes.
        tvPwdE_code.post(new Runnable() {
            @Override
            public void run() {
                // The timer is built with the code button itself, 60000L and 1000L, and is kept in
                // the field so onDestroy can cancel it.
                timer = new CountDownTimer(mContext, tvPwdE_code, 60000L, 1000L);
                timer.start();
            }
        });
    }

    public void setOnListener(UpdateUIValidationCode listener) {
        updateUIValidationCode = listener;
    }

    /**************** 解析数据 ****************/
    public void getPhoneCodeToData(String loginInfo) {
        // Dismisses the loading dialog first, so every branch below leaves it closed.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(loginInfo)) {
                MdCodeModel mCodeModel = JsonMananger.jsonToBean(loginInfo, MdCodeModel.class);
                if (mCodeModel != null) {
                    // Only code 200 counts as sent, and any other code shows the server's msg as
                    // an error. An empty reply or a null parse shows the generic request-failed
                    // text instead.
                    if (mCodeModel.getCode() == 200) {
                        ToastUtils.showAnimSuccessToast(mCodeModel.getMsg());
                    } else {
                        ToastUtils.showAnimErrorToast(mCodeModel.getMsg());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            // A parse failure reported as HttpException shows the request-unusual text rather than
            // the server message.
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void editPwdBeanToData(String registerInfo) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(registerInfo)) {
                MdRegisterModel mRegisterModel = JsonMananger.jsonToBean(registerInfo, MdRegisterModel.class);
                if (mRegisterModel != null) {
                    // On code 200 the server message is shown and the screen closes. Any other
                    // code keeps the screen open with the fields intact, so the user can retry.
                    if (mRegisterModel.getCode() == 200) {
                        ToastUtils.showAnimToast(mRegisterModel.getMsg());
                        finish();
                    } else {
                        ToastUtils.showAnimErrorToast(mRegisterModel.getMsg());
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
    protected void onDestroy() {
        super.onDestroy();
        // The resend countdown ends with the screen.
        if (timer != null) timer.cancel();
    }
}
