/*
 * Shows the "about us" screen. On setup it fills a fixed version label and the customer-service
 * number held in MlmmApp, then wires click handlers. Tapping the service line opens the phone
 * service dialog: on Android 6.0 and above it first asks for the call permission, and the base
 * class's granted/denied callbacks finish the flow. permissionsType records which request was made
 * last, so a grant only opens the dialog after a phone request. A separate method reads Bugly's
 * upgrade info and writes the app name and new version name into the version label.
 */
package com.app.youjindi.mdyx.mineManager.controller;

import android.Manifest;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.norridor.huibase.util.AppUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.llAbout_version) private LinearLayout llAbout_version;
    @ViewInject(R.id.ivAbout_version) private ImageView ivAbout_version;
    @ViewInject(R.id.tvAbout_version) private TextView tvAbout_version;
    @ViewInject(R.id.tvAbout_code) private TextView tvAbout_code;
    @ViewInject(R.id.tvAbout_service_line) private TextView tvAbout_service_line;
    @ViewInject(R.id.tvAbout_email) private TextView tvAbout_email;

    private DialogPhoneService serviceDialog;
    private String[] permissionsPhone = {Manifest.permission.CALL_PHONE};
    private String[] permissionsUpgrade = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Names the pending permission request; granted() acts only on "phone", so while this keeps
     * its starting value of "upgrade" a grant does nothing.
     */
    private String permissionsType = "upgrade";

    @Override
    public void initView(String Title) {
        // The incoming Title is not used; the base class always receives this fixed screen title.
        super.initView("关于我们");
        getInformation();
        initViewListener();
    }

    private void getInformation() {
        tvAbout_version.setText("版本号 V 6.0");
        String servicePhoneNo=MlmmApp.servicePhoneNo;
        // An 11-character number is split into 3-4-4 groups for reading, e.g. "12345678901"
        // becomes "123 4567 8901"; any other length is shown unchanged.
        if (servicePhoneNo.length()==11){
            tvAbout_service_line.setText(servicePhoneNo.substring(0,3)+" "+servicePhoneNo.substring(3,7)+" "+servicePhoneNo.substring(7,11));
        }else{
            tvAbout_service_line.setText(servicePhoneNo);
        }
    }

    private void initViewListener() {
        llAbout_version.setOnClickListener(this);
        tvAbout_service_line.setOnClickListener(this);
        tvAbout_email.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every click is dropped whenever MlmmApp.isCanClick() returns false; only the service
        // line has an action below.
        if (!MlmmApp.isCanClick()) return;
        int viewId = view.getId();
        if (viewId == R.id.tvAbout_service_line) {
            permissionsType = "phone";
            // Runtime permissions exist from API 23 (M); there the dialog opens later from
            // granted(), while older versions grant at install time and open it at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(mContext, permissionsPhone);
            } else {
                showServiceDialog();
            }
        }
    }

    @Override
    public void granted() {
        if (permissionsType.equals("phone")) {
            showServiceDialog();
        }
    }

    @Override
    public void denied() {
        ToastUtils.showAnimToast("获取权限失败，部分功能无法正常使用");
    }

    private void showServiceDialog() {
        // The dialog is built on first use and reused on later taps, so repeated taps share one
        // instance.
        if (serviceDialog == null) {
            serviceDialog = new DialogPhoneService(this);
        }
        serviceDialog.showDialogView();
    }

    // **********************************************************************************************************************************************************************版本信息
    private void loadUpgradeInfo() {

        // A null result from Bugly means no upgrade is on offer, so the label says the app is
        // current and nothing else is read.
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        if (upgradeInfo == null) {
            tvAbout_version.setText("已是最新版本");
            return;
        }
        String msg = "id: " + upgradeInfo.id + "\n";
        msg += "标题: " + upgradeInfo.title + "\n";
        msg += "升级说明: " + upgradeInfo.newFeature + "\n";
        msg += "versionCode: " + upgradeInfo.versionCode + "\n";
        msg += "versionName: " + upgradeInfo.versionName + "\n";
        msg += "发布时间: " + upgradeInfo.publishTime + "\n";
        msg += "安装包Md5: " + upgradeInfo.apkMd5 + "\n";
        msg += "安装包下载地址: " + upgradeInfo.apkUrl + "\n";
        msg += "安装包大小: " + upgradeInfo.fileSize + "\n";
        msg += "弹窗间隔（ms）: " + upgradeInfo.popInterval + "\n";
        msg += "弹窗次数: " + upgradeInfo.popTimes + "\n";
        msg += "发布类型（0:测试 1:正式）: " + upgradeInfo.publishType + "\n";
        msg += "弹窗类型（1:建议 2:强制 3:手工）: " + upgradeInfo.upgradeType + "\n";
        msg += "图片地址：" + upgradeInfo.imageUrl;

        // Only the app name and the offered versionName reach the screen, e.g. "AppName V 6.1".
        tvAbout_version.setText(AppUtils.getAppName(mContext) + " V " + upgradeInfo.versionName);


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    // **********************************************************************************************************************************************************************版本信息
}
