/*
 * Builds a full-width bottom sheet that offers to call the app's service number, which is held in
 * MlmmApp.servicePhoneNo. The constructor inflates and styles the dialog once, and showDialogView
 * displays it. Tapping the number closes the sheet and places the call; tapping cancel only closes
 * the sheet.
 */
package com.app.youjindi.mdyx.mineManager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.youjindi.mdyx.CommonAdapter.OnMultiClickListener;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;
import com.norridor.huibase.util.PhoneUtils;

public class DialogPhoneService {

    private Activity mActivity;
    private Dialog mDialog;
    private PhoneOnClickListener mPhoneOnClickListener;

    /**
     * The number actually used comes from MlmmApp.servicePhoneNo, not from this field.
     */
    private String phone = "";

    public DialogPhoneService(final Activity mContext) {

        mActivity = mContext;

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.dialog_phone_service, null);
        TextView tvPhone = view.findViewById(R.id.tvService_phone);
        TextView tvCancel = view.findViewById(R.id.tvService_cancel);

        // The label is filled once at construction. A later change to servicePhoneNo therefore
        // shows in the label only on a new instance, while makePhoneCallNow reads the number
        // afresh on each call.
        tvPhone.setText("呼叫：" + MlmmApp.servicePhoneNo);

        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);//点击边界不消失
        // Pinning the window to the bottom, together with the full display width set below, makes
        // the dialog sit as a sheet along the screen's lower edge.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setWindowAnimations(R.style.BottomAnimation);

        WindowManager manager = mDialog.getWindow().getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        layoutParams.width = display.getWidth();  //设置宽度
        mDialog.getWindow().setAttributes(layoutParams);

        tvPhone.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The sheet is closed before the call starts.
                mDialog.dismiss();
                makePhoneCallNow();
            }
        });

        tvCancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    public interface PhoneOnClickListener {
        void callNow();
    }

    public void setPhoneOnClickListener(PhoneOnClickListener phoneOnClickListener) {
        mPhoneOnClickListener = phoneOnClickListener;
    }

    public void showDialogView() {
        mDialog.show();
    }

    /**
     * This is public, so a caller can start the call directly without showing the sheet.
     */
    public void makePhoneCallNow() {
        PhoneUtils.startCalling(mActivity, MlmmApp.servicePhoneNo);
    }
}
