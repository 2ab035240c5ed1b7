/*
 * Settings screen that shows the cache size and offers the agreement and privacy pages, password
 * change, about, cache clearing, account deletion and logout. Every click passes through
 * MlmmApp.isCanClick() before any action runs. Deletion and logout share one confirmation dialog,
 * and messageConfirm holds which of the two it is for. Confirming logout goes straight to doExit;
 * confirming deletion posts the user id and calls doExit only after a reply with status 1. doExit
 * clears the login through the preferences, opens the login screen and finishes both this activity
 * and MainActivity.
 */
package com.app.youjindi.mdyx.mineManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.homeManager.controller.WebContentActivity;
import com.app.youjindi.mdyx.loginManager.controller.LoginActivity;
import com.app.youjindi.mdyx.mainManager.controller.MainActivity;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;
import com.app.youjindi.mdyx.scaleManager.model.StatusMessageModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.baseViewManagerMd.AppManager;
import com.norridor.huibase.util.CleanDataUtils;
import com.norridor.huibase.util.DialogToast.SelfTwoButtonDialog;
import com.norridor.huibase.util.DialogToast.T;
import com.norridor.huibase.util.JsonMananger;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>设置</p>
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.llSet_phone)
    private LinearLayout llSet_phone;
    @ViewInject(R.id.tvSet_phone)
    private TextView tvSet_phone;
    @ViewInject(R.id.llSet_pwd)
    private LinearLayout llSet_pwd;
    @ViewInject(R.id.llSet_yinsi)
    private LinearLayout llSet_yinsi;
    @ViewInject(R.id.llSet_agreement)
    private LinearLayout llSet_agreement;
    @ViewInject(R.id.llSet_about)
    private LinearLayout llSet_about;
    @ViewInject(R.id.llSet_clear)
    private LinearLayout llSet_clear;
    @ViewInject(R.id.llSet_delete)
    private LinearLayout llSet_delete;

    @ViewInject(R.id.tvSet_exit)
    private TextView tvSet_exit;
    @ViewInject(R.id.tvSet_clear)
    private TextView tvSet_clear;

    /**
     * Built on first use and then reused; later calls only swap its message and confirm-button
     * text.
     */
    public SelfTwoButtonDialog exitDialog;
    /**
     * Mode for the shared dialog: "注销" means delete the account, and anything else is treated as
     * logout. The click handler sets it before showExitDialog runs.
     */
    private String messageConfirm = "";

    @Override
    public void initView(String tittle) {
        super.initView("设置");
        getInformation();
        initViewListener();
    }

    //===> 获取缓存大小信息
    private void getInformation() {
        // Reads the size through the application instance; any exception is printed and leaves the
        // label as laid out.
        try {
            String totalCacheSize = CleanDataUtils.getTotalCacheSize(MlmmApp.getInstance());
            tvSet_clear.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //===> 控件添加监听
    private void initViewListener() {
        // Eight views share this activity as their click listener, and onClick tells them apart by
        // id.
        View[] itemArr = {llSet_yinsi, llSet_agreement, llSet_pwd, llSet_phone, llSet_about, llSet_clear, llSet_delete, tvSet_exit};
        for (View view : itemArr) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // When isCanClick returns false, the tap is ignored entirely.
        if (MlmmApp.isCanClick()) {
            switch (view.getId()) {
                case R.id.llSet_agreement: //用户协议
                    // Both document entries open the same web screen and differ only in the
                    // "Tittle" extra it receives.
                    Intent intent = new Intent(mContext, WebContentActivity.class);
                    intent.putExtra("Tittle", "用户协议");
                    startActivity(intent);
                    break;
                case R.id.llSet_yinsi: //隐私政策
                    Intent intentPrivacy = new Intent(mContext, WebContentActivity.class);
                    intentPrivacy.putExtra("Tittle", "隐私政策");
                    startActivity(intentPrivacy);
                    break;
                case R.id.llSet_pwd: //修改密码
                    startActivity(new Intent(mContext, PwdEditActivity.class));
                    break;
                case R.id.llSet_about: //关于我们
                    startActivity(new Intent(mContext, AboutUsActivity.class));
                    break;
                case R.id.llSet_clear: //清除缓存
                    // Clears the cache first, then re-reads the size so the label shows what
                    // remains after clearing.
                    CleanDataUtils.clearAllCache(mContext);
                    String totalCacheSize = CleanDataUtils.getTotalCacheSize(mContext);
                    tvSet_clear.setText(totalCacheSize);
                    break;
                case R.id.llSet_delete: //删除登录账号
                    // Sets the mode before showing the dialog, because both showExitDialog and its
                    // confirm listener read it.
                    messageConfirm = "注销";
                    showExitDialog();
                    break;
                case R.id.tvSet_exit: //退出登录账号
                    messageConfirm = "退出";
                    showExitDialog();
                    break;
            }
        }
    }

    //===> 是否退出
    public void showExitDialog() {
        String message;
        // Picks the question text by mode; only "注销" gets the delete wording.
        if (messageConfirm.equals("注销")) {
            message = "确定要注销当前的登录账号吗？";
        } else {
            message = "确定要退出当前的登录账号吗？";
        }
        // The confirm listener reads messageConfirm when tapped, not when created, so one listener
        // serves both modes. For example, a dialog first built for logout and later reopened for
        // deletion calls requestDeleteUserDataApi.
        if (exitDialog == null) {
            exitDialog = new SelfTwoButtonDialog(this);
            exitDialog.setMessage(message);
            exitDialog.setYesOnclickListener(messageConfirm, new SelfTwoButtonDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    exitDialog.dismiss();
                    if (messageConfirm.equals("注销")) {
                        requestDeleteUserDataApi();
                    } else {
                        doExit();
                    }
                }
            });
            exitDialog.setNoOnclickListener("取消", new SelfTwoButtonDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    exitDialog.dismiss();
                }
            });
        } else {
            // On reuse the listeners stay as first set; only the visible texts follow the current
            // mode.
            exitDialog.setMessageStr(message);
            exitDialog.setMessageYesStr(messageConfirm);
        }
        exitDialog.show();
    }

    //===== 注销或退出登录应用
    private void doExit() {
        // Logout order: clear the stored login, open the login screen, finish this activity, then
        // ask AppManager to finish MainActivity as well.
        commonPreferences.userLogoutApp();
        startActivity(new Intent(mContext, LoginActivity.class));
        finish();
        // 关闭主界面
        AppManager.getAppManager().finishActivity(MainActivity.class);
    }

    //===== 删除登录用户
    private void requestDeleteUserDataApi() {
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        // The account to delete is identified only by the stored user id.
        params.put("id", commonPreferences.getUserId());
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.REQUEST_USER_DELETE, true);
    }

    //===> 请求调用
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case CommonCode.REQUEST_USER_DELETE:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestUserDeleteUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.REQUEST_USER_DELETE:
                statusMessageJsonToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure, whatever its request code, shows the network error toast.
        switch (requestCode) {
            default:
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
                break;
        }
    }


    /************** 解析数据 *****************/

    public void statusMessageJsonToModel(String loginInfo) {
        // Closes the loading dialog opened in requestDeleteUserDataApi before any branch runs.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(loginInfo)) {
                StatusMessageModel mStatusMessageModel = JsonMananger.jsonToBean(loginInfo, StatusMessageModel.class);
                if (mStatusMessageModel != null) {
                    // Success here is status 1, not the code 200 checked by the password screen.
                    // Only then is the user logged out locally through doExit; any other status
                    // shows the server msg and stays on this screen.
                    if (mStatusMessageModel.getStatus() == 1) {
                        T.showAnimToast(SettingActivity.this, mStatusMessageModel.getMsg());
                        doExit();
                    } else {
                        ToastUtils.showAnimErrorToast(mStatusMessageModel.getMsg());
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
        // Only forwards to the base class; this screen handles no results of its own.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
