/*
 * Hosts the main tab screen and its background checks. initView builds one tab per entry of
 * MainTabBarController's arrays and registers an OrderReceiveHandler with MlmmApp. When a user id
 * is stored, it asks the server whether this device's login is still valid, logging out on status
 * 0. Requests go through the base-class cycle, where a request code picks the URL in
 * doInBackground and the parser in onSuccess. While MlmmApp.isUpdateApp is set, onResume repeats
 * the version check, and a newer APK is downloaded, matched to this app's signatures and handed to
 * the installer.
 */
package com.app.youjindi.mdyx.mainManager.controller;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTabHost;
import androidx.multidex.MultiDex;

import com.amap.api.location.AMapLocation;
import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.loginManager.controller.LoginActivity;
import com.app.youjindi.mdyx.mainManager.fragment.HomeFragment;
import com.app.youjindi.mdyx.mainManager.model.DeviceIdModel;
import com.app.youjindi.mdyx.mainManager.model.UpdateAppModel;
import com.app.youjindi.mdyx.mainManager.model.UpdateCodeModel;
import com.app.youjindi.mdyx.mineManager.controller.DialogPhoneService;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.OSUtil;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.example.amapservice.LocationUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.util.AppUtils;
import com.norridor.huibase.util.JsonMananger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseStatusBarActivity {

    private OrderReceiveHandler myOrderHandler = null;
    private FragmentTabHost mFragmentTabHost;
    private long startTime = 0;

    @Override
    public void initView(String tittle) {
        super.initView("");
        MultiDex.install(this);
        MlmmApp.getInstance().initBugly();

        initLayout();

        // 启动登录服务
        startLoginService();
        // 设置消息接收Handler
        appHandlerSet();

        getPhoneDeviceIdCode();
    }

    /**
     * setup() must run before addTab. Tab i takes title i, icon i and fragment class i from
     * MainTabBarController, and its fragment is shown in contentLayout. Tab 0 is selected first.
     */
    private void initLayout() {
        //实例化
        mFragmentTabHost = findViewById(R.id.tabhost);
        mFragmentTabHost.setup(this, getSupportFragmentManager(), R.id.contentLayout);

        //去掉分割线
        mFragmentTabHost.getTabWidget().setDividerDrawable(null);
        String[] tabTitleArr = MainTabBarController.getTabText();
        for (int i = 0; i < tabTitleArr.length; i++) {
            TabHost.TabSpec tabSpec = mFragmentTabHost.newTabSpec(tabTitleArr[i]).
                    setIndicator(getTabView(i));
            mFragmentTabHost.addTab(tabSpec, MainTabBarController.getFragments()[i], null);
            mFragmentTabHost.setTag(i);
        }
        mFragmentTabHost.setCurrentTab(0);
    }

    /**
     * Inflates with a null parent, so the indicator view gets its layout params from the tab
     * widget; index must fall within the six entries of the arrays.
     */
    private View getTabView(int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.tabitem_havetext, null);
        TextView itemTextView = view.findViewById(R.id.itemTextView);
        ImageView itemImgView = view.findViewById(R.id.itemImgView);
        String[] tabText = MainTabBarController.getTabText();
        int[] tabImg = MainTabBarController.getTabImg();
        itemTextView.setText(tabText[index]);
        itemImgView.setImageDrawable(getResources().getDrawable(tabImg[index]));
        return view;
    }

    // 应用启动更新版本号
    public void getUpdateCode() {
        // A fresh empty map, so the version request sends no parameters.
        requestMap = new HashMap<>();
        // REQUEST_UPDATE_CODE and REQUEST_DEVEICE_CODE must match the cases in doInBackground and
        // onSuccess.
        request(CommonCode.REQUEST_UPDATE_CODE, true);
    }

    /**
     * The device check is sent only when a user id is stored; with none, no request is made and no
     * logout can follow.
     */
    public void getPhoneDeviceIdCode() {
        String userID = commonPreferences.getUserId();
        if (!TextUtils.isEmpty(userID)) {
            requestMap = new HashMap<>();
            requestMap.put("uid", commonPreferences.getUserId());
            request(CommonCode.REQUEST_DEVEICE_CODE, true);
        }
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case CommonCode.REQUEST_UPDATE_CODE:
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.updateAndroidVersionCodeUrl);
                break;
            case CommonCode.REQUEST_DEVEICE_CODE: // 单设备登录检查地址
                action.requestPostHttpData(asyncResult, requestMap, CommonUrl.getLoginDeviceIdUrl);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.REQUEST_UPDATE_CODE:
                getUpdateCodeInfoBeanData(result.toString());
                break;
            case CommonCode.REQUEST_DEVEICE_CODE:
                getPhoneDeviceIdBeanData(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }

    /**
     * Only code 200 with data status 0 acts: userLogoutApp() clears the session in preferences,
     * LoginActivity opens and this screen closes. Any other code or status, an empty body, or an
     * HttpException from parsing leaves the session as it is.
     */
    private void getPhoneDeviceIdBeanData(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                DeviceIdModel deviceIdModel = JsonMananger.jsonToBean(result, DeviceIdModel.class);
                if (deviceIdModel != null) {
                    if (deviceIdModel.getCode() == 200) {
                        int userStatus = deviceIdModel.getData().getStatus();// 0: 下线
                        if (userStatus == 0 ) {
                            commonPreferences.userLogoutApp();
                            startActivity(new Intent(mContext, LoginActivity.class));
                            finish();
                        }
                    }
                }
            }
        } catch (HttpException e) {
        }
    }


    /**
     * The server version is parsed as a float and compared with the local version code. For
     * example, "12" against 11 sets MlmmApp.isUpdateApp and downloads data.url, while "11" does
     * nothing. The version string must parse as a number, and an empty body or a non-200 code
     * skips the check.
     */
    private void getUpdateCodeInfoBeanData(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                UpdateAppModel updateAppModel = JsonMananger.jsonToBean(result, UpdateAppModel.class);
                if (updateAppModel != null) {
                    if (updateAppModel.getCode() == 200) {
                        UpdateAppModel.DataDTO dataDTO = updateAppModel.getData();
                        String remoteVerCode = dataDTO.getVersion();
                        float appLocal = AppUtils.getVersionCode(mContext);
                        if ((Float.parseFloat(remoteVerCode)) > appLocal) {
                            MlmmApp.isUpdateApp = true;
                            String appUpdateUrl = dataDTO.getUrl();
                            downloadApk(appUpdateUrl);
                        }
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    // ---------------------数据数据接口结束---------------------------------- //
    private ProgressDialog progressDialog;
    /**
     * The progress dialog is horizontal so it can show byte counts, and it cannot be cancelled.
     * The network and file work run on a new thread, and the finally block dismisses the dialog
     * after success, an IOException or a non-success response.
     */
    private void downloadApk(final String url) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("系统版本升级");
        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder().get().url(url).build();
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        // 获取文件总长度大小
                        long totalLen = response.body().contentLength();
                        // 设置进度条最大值
                        progressDialog.setMax((int) totalLen);
                        // The progress maximum is the body length cast to int, and a body of
                        // unknown length reports -1. currentLen counts the bytes written so far,
                        // so setProgress reaches the maximum when the whole body has been written.
                        int currentLen = 0;
                        // 创建文件缓存目录
                        File diskCacheDir = OSUtil.getDiskCacheDir(MainActivity.this, "apk");
                        if (!diskCacheDir.exists()) {
                            diskCacheDir.mkdirs();
                        }
                        // Naming the file by the current time in milliseconds gives each download
                        // a new file in the apk cache directory.
                        File apkFile = new File(diskCacheDir, System.currentTimeMillis() + ".apk");
                        // The streams are held in fields so the finally block below can close them
                        // and reset them to null.
                        fos = new FileOutputStream(apkFile);
                        inputStream = response.body().byteStream();
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = inputStream.read(buffer)) != -1) {
                            // Each chunk of up to 1024 bytes waits 1 ms before it is written and
                            // flushed; a 10 MB file is 10,240 chunks, which adds about 10 s of
                            // sleep.
                            try {
                                //睡眠
                                Thread.sleep(1);
                                fos.write(buffer, 0, len);
                                fos.flush();
                                currentLen += len;
                                //设置进度
                                progressDialog.setProgress(currentLen);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        //安装APK
                        if (isSignedLikeThisApp(apkFile)) {
                            // The file reaches the installer only when its package name and
                            // signatures match this app's; otherwise it is deleted.
                            installApk(apkFile);
                        } else {
                            apkFile.delete();
                        }
                    }
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing here covers both normal completion and an IOException, and clearing
                    // the fields leaves no stream open for a later download.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        inputStream = null;
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        fos = null;
                    }
                    progressDialog.dismiss();
                }
            }
        }).start();
    }

    private InputStream inputStream;
    private FileOutputStream fos;

    /**
     * Reads the archive with GET_SIGNATURES and returns false when it cannot be parsed, has no
     * signatures or declares a different package name. It then compares the installed package's
     * signature array with the archive's using Arrays.equals, which needs the same length and
     * equal entries at each index, in the same order.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null
                    && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    protected void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri;
        // 7.0及以上需通过FileProvider获取文件Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority string must match the FileProvider declared for this app, and
            // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI.
            uri = FileProvider.getUriForFile(this, "com.app.youjindi.mdyx.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Shows the remote version as the title and the remark entries joined with ", " as the
     * message. The button row is hidden, and neither back nor an outside touch closes the dialog.
     */
    private void showSystemDialog(UpdateCodeModel.DataBean codeInfoModel) {
        String remoteVersion = codeInfoModel.getApkversionShow();
        String messages = TextUtils.join(", ", codeInfoModel.getRemark());

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_one, null);
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        TextView tvDialogO_title = view.findViewById(R.id.tvDialogO_title);
        tvDialogO_title.setText(remoteVersion);
        TextView tvDialogO_message = view.findViewById(R.id.tvDialogO_message);
        tvDialogO_message.setText(messages);
        LinearLayout llDialogO_button = view.findViewById(R.id.llDialogO_button);
        llDialogO_button.setVisibility(View.GONE);
        dialog.setCancelable(false);
        dialog.show();
    }

    // ---------------------更新相关检测结束---------------------------------- //

    private String[] permissionsPhone = {Manifest.permission.CALL_PHONE};
    /**
     * Holds the type from the last getPermissions call. "phone" selects the call flow and any
     * value containing "location" selects the location flow, and granted(), denied() and
     * getLocationCity() read the type later.
     */
    private String permissionsType = "location";
    private DialogPhoneService serviceDialog;

    private HomeFragment homeFragment;
    /**
     * Stores the fragment and type for the later callbacks. For "phone" on Android 6.0 and above,
     * the base class asks for CALL_PHONE and reports back through granted() or denied(). Older
     * versions grant permissions at install, so the dialog opens directly. Location types go
     * through initGPS().
     */
    public void getPermissions(HomeFragment mFragment, String failedType) {
        homeFragment = mFragment;
        permissionsType = failedType;
        if (permissionsType.equals("phone")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(mContext, permissionsPhone);
            } else {
                showServiceDialog();
            }
        } else if (permissionsType.contains("location")) {
            initGPS();
        }
    }

    /**
     * Dispatches on the stored type, and a type that is neither "phone" nor contains "location"
     * does nothing.
     */
    @Override
    public void granted() {
        if (permissionsType.equals("phone")) {
            showServiceDialog();
        } else if (permissionsType.contains("location")) {
            getLocationCity();
        }
    }

    @Override
    public void denied() {
        // Every type other than "phone" shows the location message.
        if (permissionsType.equals("phone")) {
            ToastUtils.showAnimToast("尚未开启通话权限");
        } else {
            ToastUtils.showAnimToast("尚未开启定位权限");
        }
    }

    private void showServiceDialog() {
        // The DialogPhoneService is created once and reused on later calls.
        if (serviceDialog == null) {
            serviceDialog = new DialogPhoneService(this);
        }
        serviceDialog.showDialogView();
    }

    // 取消开启GPS
    @Override
    public void getGPSCancel() {
        // Declining to turn on GPS is handled like a failed location fix.
        getLocationFailed();
    }

    // 获取当前位置
    private void getLocationCity() {
        // Only the "locationHome" type shows the progress dialog, which cannot be cancelled; other
        // location types fetch without it.
        if (permissionsType.equals("locationHome")) {
            dialog.setTitleText("正在获取位置信息..");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
        LocationUtils.start(mContext, new LocationUtils.onLocationListener() {
            @Override
            public void getData(AMapLocation aMapLocation) {
                // The dialog is dismissed only if showing, since for types other than
                // "locationHome" it was never shown.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                String lng = String.valueOf(aMapLocation.getLongitude());
                String lat = String.valueOf(aMapLocation.getLatitude());
                // 首页展示地址位置
                commonPreferences.saveMapLocationPoint(aMapLocation.getLongitude(),aMapLocation.getLatitude(),aMapLocation.getPoiName());
                //判断是否保存了城市信息，无则添加保存
                if (commonPreferences.getMapCityName().equals("")) {
                    // Province, city and district are saved only while no city name is stored, so
                    // the first successful fix sets them and later fixes update only the point and
                    // POI name.
                    commonPreferences.saveMapLocationNames(aMapLocation.getProvince(), aMapLocation.getCity(),  aMapLocation.getDistrict());
                }
            }

            @Override
            public void getFailed() {
                dialog.dismiss();
                ToastUtils.showAnimToast("获取定位信息失败..");
                getLocationFailed();
            }
        });
    }

    /**
     * The stored point is cleared only after a HomeFragment has been registered through
     * getPermissions; before that, a failure leaves it in place.
     */
    private void getLocationFailed() {
        if (homeFragment != null) {
            commonPreferences.clearMapLocationPoint();
        }
    }


    /**
     * 需要更新时重新检查版本
     */
    @Override
    public void onResume() {
        super.onResume();
        // Repeats the version check on each resume while an update is flagged and no download runs.
        if (MlmmApp.isUpdateApp && (progressDialog == null || !progressDialog.isShowing())) {
            getUpdateCode();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
          super.onActivityResult(requestCode, resultCode, intent);
          // Coming back with GPS_REQUEST runs initGPS() again.
          if (requestCode == GPS_REQUEST) {
              initGPS();
          }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelLoginService();
    }

    /**
     * startTime starts at 0, so the first press always shows the toast. A second press within 2000
     * ms exits: presses at 10,000 and 11,500 ms finish the activity, while a second press at
     * 12,100 ms only restarts the window.
     */
    @Override
    public void onBackPressed() {
        //点击两次退出，根据实际情况判定
        long currentTime;
        currentTime = System.currentTimeMillis();
        if ((currentTime - startTime) >= 2000) {
            startTime = currentTime;
            ToastUtils.showAnimToast("再按一次退出");
        } else {
            finish();
        }
    }
    // ---------------------权限结束---------------------------------- //

    /**
     * 实现自己的Handler，接收消息
     */
    public class OrderReceiveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                // A message with what 290 must carry a String in obj, or the cast throws
                // ClassCastException; all other values are ignored.
                case 290:
                    String phoneNum = (String) msg.obj;
                    break;
            }
        }
    }

    /**
     * 应用App设置 Handler进行消息接受
     */
    public void appHandlerSet() {
        // The handler is created on the main thread, so messages sent to it through MlmmApp are
        // handled on that thread.
        myOrderHandler = new OrderReceiveHandler();
        MlmmApp.getInstance().setOrderHandler(myOrderHandler);
    }

    private void startLoginService() {
    }

    private void cancelLoginService() {
    }

}
