/*
 * Base for the app's screens. onCreate injects views first, then binds the optional title-bar
 * views by id, creates the preferences, loading dialog and BaseAction, and calls initView("")
 * last, so a subclass's initView override finds all of them ready. Requests go to AsyncResult with
 * this activity as listener, and subclasses override doInBackground, onSuccess and onFailure.
 * Runtime permissions go through requestPermissions and end in granted or denied.
 */
package com.app.youjindi.mdyx.BaseViewManager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.youjindi.mdyx.R;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.BaseAction;
import com.norridor.huibase.util.CommonPreferences;
import com.norridor.huibase.util.DialogToast;

import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * Every screen's base: injects the @ContentView layout and @ViewInject fields, binds the title bar,
 * and runs the screen's requests (request -> doInBackground -> onSuccess / onFailure).
 */
public class BaseActivity extends AppCompatActivity implements IBasePermission, AsyncResult.Listener {

    /**
     * Only permission results carrying this code are handled in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST = 100;
    /**
     * Result code of the location-settings screen that initGPS opens; it is protected so
     * subclasses can recognise that result.
     */
    protected static final int GPS_REQUEST = 1;

    protected Context mContext;
    protected Activity mActivity;
    protected Bundle mSavedInstanceState;
    protected DialogToast.LoadingDialog dialog;
    protected CommonPreferences commonPreferences;
    protected BaseAction action;
    /**
     * Scratch holders that subclasses fill before calling request; nothing here reads them.
     */
    protected String requestParams = "";
    protected Map<String, String> requestMap = new HashMap<>();

    /**
     * Any of these is null when the layout has no such id, so ll_top_left and tv_top_center are
     * null-checked before use.
     */
    protected View ll_top;
    protected View ll_top_left;
    protected ImageView iv_top_left;
    protected TextView tv_top_center;
    protected TextView tv_top_right;
    protected View iv_top_right;
    protected View bg_line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        mContext = this;
        mActivity = this;
        // Must run before the findViewById calls, because injection sets the @ContentView layout
        // and without it every lookup below returns null.
        x.view().inject(this);

        ll_top = findViewById(R.id.ll_top);
        ll_top_left = findViewById(R.id.ll_top_left);
        iv_top_left = findViewById(R.id.iv_top_left);
        tv_top_center = findViewById(R.id.tv_top_center);
        tv_top_right = findViewById(R.id.tv_top_right);
        iv_top_right = findViewById(R.id.iv_top_right);
        bg_line = findViewById(R.id.bg_line);
        if (ll_top_left != null) {
            ll_top_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        commonPreferences = new CommonPreferences(this);
        dialog = new DialogToast.LoadingDialog(this);
        action = new BaseAction();
        // Called last, so an override sees mContext, dialog, action and the bound views; an
        // override can pass a real title on to super.
        initView("");
    }

    public void initView(String title) {
        if (tv_top_center != null) {
            tv_top_center.setText(title);
        }
    }

    /**
     * Hands requestCode and this listener to AsyncResult, and subclasses tell their requests apart
     * by that code in the callbacks.
     */
    public void request(int requestCode, boolean isCheckNet) {
        AsyncResult.request(requestCode, this);
    }

    /**
     * Empty hooks: a subclass that calls request overrides them for its codes.
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    public void onFailure(int requestCode, int state, Object result) {
    }

    @Override
    public boolean isAlive() {
        // The listener counts as alive until the activity is destroyed.
        return !isDestroyed();
    }

    /** Failures close the loading dialog before the screen hears of them. */
    @Override
    public void onRequestFailure(int requestCode, int state, Object result) {
        // The showing check means dismiss is called only on an open dialog; the subclass hears of
        // the failure after that.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        onFailure(requestCode, state, result);
    }

    /**
     * The dialog can't be cancelled, so the only way out is its button, which dismisses it and
     * then calls setConfirmByOneDialog.
     */
    public void showOneDialog(String message) {
        final DialogToast.SelfOneButtonDialog oneDialog = new DialogToast.SelfOneButtonDialog(this);
        oneDialog.setCancelable(false);
        oneDialog.setMessage(message);
        oneDialog.setYesOnclickListener("确定", new DialogToast.SelfOneButtonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                oneDialog.dismiss();
                setConfirmByOneDialog();
            }
        });
        oneDialog.show();
    }

    /**
     * Hook run after the one-button dialog is confirmed; empty by default.
     */
    public void setConfirmByOneDialog() {
    }

    public void requestPermissions(Context context, String[] permissions) {
        // One missing permission is enough to ask for the whole array, and granted runs at once
        // only when all are already held. For example, if fine location is granted and coarse is
        // not, both are requested and the answer comes back in onRequestPermissionsResult.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
                return;
            }
        }
        granted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST) {
            return;
        }
        // One denial makes the whole request denied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                denied();
                return;
            }
        }
        granted();
    }

    @Override
    public void granted() {
    }

    @Override
    public void denied() {
    }

    /** Asks for the location permissions, after asking to switch location on when it is off. */
    public void initGPS() {
        // When GPS is on, the permissions are requested straight away. Otherwise a dialog that
        // can't be cancelled either opens the location settings with GPS_REQUEST or calls
        // getGPSCancel.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage("请打开定位服务")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        getGPSCancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Hook for when the user declines to open the location settings; empty by default.
     */
    public void getGPSCancel() {
    }
}
