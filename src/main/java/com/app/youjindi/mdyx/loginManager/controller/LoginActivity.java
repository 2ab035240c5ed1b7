/*
 * Password login screen: it checks that both fields are filled in and posts the account, the
 * password passed through CommonUtils.encrypt32, and a device id. The request goes through the
 * base request cycle. requestPwdLoginUrl stores requestParams and fires REQUEST_LOGIN,
 * doInBackground posts those params, and onSuccess hands the raw text to loginClassBeanData. On a
 * 200 code the user info is saved and MainActivity replaces this screen. Results coming back from
 * registration can fill in the phone field or log in at once with the returned credentials.
 */
package com.app.youjindi.mdyx.loginManager.controller;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.loginManager.model.MdLoginModel;
import com.app.youjindi.mdyx.mainManager.controller.MainActivity;
import com.app.youjindi.mdyx.mineManager.controller.PwdEditActivity;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.CommonUtils;
import com.app.youjindi.mdyx.util.DeviceUtils;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.baseViewManagerMd.BaseHuiApp;
import com.norridor.huibase.util.JsonMananger;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *     描述：登录页：密码登录
 */

@ContentView(R.layout.activity_login_new)
public class LoginActivity extends BaseStatusBarActivity {

    /**
     * Each field is bound by xUtils view injection to its id in the activity_login_new layout.
     */
    @ViewInject(R.id.et_username)
    private EditText etLogin_name;
    @ViewInject(R.id.iv_hidden_pwd)
    private ImageView ivLogin_pwd;
    @ViewInject(R.id.tvLogin_message)
    private TextView tvLogin_message;
    @ViewInject(R.id.tvLogin_register)
    private TextView tvLogin_register;
    @ViewInject(R.id.tv_login)
    private TextView tvLogin_login;
    @ViewInject(R.id.et_pwd)
    private EditText etLogin_pwd;

    private String szImei;
    /**
     * False means the password is hidden. Each tap flips it and changes the icon and the input
     * type together.
     */
    private boolean isPwdOpen = false;
    private boolean isAgree = false;
    /**
     * These start as "" rather than null, so opening registration before any login attempt sends
     * an empty Phone extra.
     */
    private String loginName = "", loginPwd = "";


    @Override
    public void initView(String titleValue) {
        // The title argument is ignored; an empty title is always passed up.
        super.initView("");
        bg_line.setVisibility(View.GONE);
        ll_top_left.setVisibility(View.GONE);
        registerListener();
        // This is fetched here so that szImei is set before any click can reach
        // requestPwdLoginUrl.
        szImei = DeviceUtils.getUniqueId(this);
    }

    private void registerListener() {

        tvLogin_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginName = etLogin_name.getText().toString();
                loginPwd = etLogin_pwd.getText().toString();
                // Only a truly empty string is rejected. A name of "  " passes and is sent as
                // typed. The name is checked before the password, so only one toast shows.
                if (loginName.equals("")) {
                    ToastUtils.showAnimErrorToast("请填写用户名/手机号");
                } else if (loginPwd.equals("")) {
                    ToastUtils.showAnimToast("请填写密码");
                } else {
                    requestPwdLoginUrl();
                }
            }
        });

        tvLogin_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRegisterActivity();
            }
        });

        tvLogin_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PwdEditActivity.class);
                startActivity(intent);
            }
        });

        ivLogin_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPwdOpen) {
                    isPwdOpen = false;
                    ivLogin_pwd.setImageResource(R.drawable.pwd_close);
                    etLogin_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isPwdOpen = true;
                    ivLogin_pwd.setImageResource(R.drawable.pwd_open);
                    etLogin_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });

    }

    // --------请求---------
    public void requestPwdLoginUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("account", loginName);
        params.put("pwd", CommonUtils.encrypt32(loginPwd));
        params.put("flag", szImei);
        // requestParams is shared state that doInBackground reads later, so it must be set before
        // request is called.
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        // REQUEST_LOGIN must match the branches in doInBackground and onSuccess, or the response is
        // dropped.
        request(CommonCode.REQUEST_LOGIN, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == CommonCode.REQUEST_LOGIN) {
            action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestLoginInfoUrl);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        if (requestCode == CommonCode.REQUEST_LOGIN) {
            // The raw response text is passed on, and all parsing happens in loginClassBeanData.
            loginClassBeanData(object.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int loadType, Object error) {
        // This runs for any request code, so every failure shows the same network message.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void loginClassBeanData(String value) {
        // The dialog is dismissed first so that every branch below leaves it closed.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(value)) {
                Map dataMap = JsonMananger.jsonToMap(value);
                // The response is checked twice. The map check needs the code to equal the string
                // "200", and the bean check below needs getCode() to be 200. Example: a body with
                // code "200" passes both checks, while any other code shows its msg at the next
                // else.
                if (dataMap.get("code").equals("200")) {
                    MdLoginModel response = JsonMananger.jsonToBean(value, MdLoginModel.class);
                    if (response != null) {
                        if (response.getCode() == 200) {
                            saveUserLoginInformation(response.getData().getUserinfo());
                            gotoMainActivity();
                        } else {
                            ToastUtils.showAnimErrorToast(response.getMsg());
                        }
                    } else {
                        ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                    }
                } else {
                    ToastUtils.showAnimToast(dataMap.get("msg").toString());
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void saveUserLoginInformation(MdLoginModel.DataDTO.UserinfoDTO itemBean) {
        // The uid is turned into a string, and the nickname fills both name slots. The avatar path
        // is prefixed with BaseHuiApp.APP_SERVER_SUO_URL. The referral code fills both code slots,
        // and the user who invited this one is its steward.
        commonPreferences.saveUserLoginInfo(itemBean.getUid()+"",itemBean.getNickname(),itemBean.getNickname(), BaseHuiApp.APP_SERVER_SUO_URL+itemBean.getAvatar(),
                itemBean.getRole(), itemBean.getReferralCode(), itemBean.getInviterId(), itemBean.getShopId(),
                itemBean.getAge(), itemBean.getHeight(), itemBean.getSex(), itemBean.getReferralCode());
    }

    // --------跳转---------
    private void gotoRegisterActivity() {
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        intent.putExtra("Phone", loginName);
        // REQUESTCODE_Register routes the returned result to the matching branch in
        // onActivityResult.
        startActivityForResult(intent, CommonCode.REQUESTCODE_Register);
    }

    private void gotoMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing here takes the login screen off the back stack, so Back from MainActivity does
        // not return to it.
        finish();
    }

    private void startLogin(Intent intent) {
        loginName = intent.getStringExtra("Phone");
        loginPwd = intent.getStringExtra("Password");
        etLogin_name.setText(loginName);
        etLogin_pwd.setText(loginPwd);
        // This path skips the login button and its empty checks. The dialog is shown here, and
        // loginClassBeanData dismisses it.
        dialog.show();
        requestPwdLoginUrl();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == CommonCode.REQUESTCODE_Register) {
            if (resultCode == RESULT_OK) {
                startLogin(intent);
            } else if (resultCode == 1) {
                etLogin_name.setText(intent.getStringExtra("Phone"));
            }
        } else if (requestCode == CommonCode.REQUESTCODE_PwdReset) {
            if (resultCode == RESULT_OK) {
                startLogin(intent);
            }
        }
    }

}
