/*
 * Wraps a full-width, centered dialog that shows a remote image with a text remark below it. The
 * constructor inflates the layout, sizes the window to the display width, and wires the close and
 * image taps. showBodyFatDialog starts the image load and shows the dialog at once, so the text
 * and dialog can appear before the bitmap arrives. A tap on the image is reported through
 * BodyFatOnClickListener.
 */
package com.app.youjindi.mdyx.homeManager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.youjindi.mdyx.CommonAdapter.OnMultiClickListener;
import com.app.youjindi.mdyx.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norridor.huibase.baseViewManagerMd.BaseHuiApp;

public class DialogBodyFat {

    private Activity mActivity;
    private Dialog mDialog;
    private ImageView ivBodyF_adv;
    private TextView tvBodyF_content;

    /**
     * Optional, but while it is null a tap on the image does nothing.
     */
    private BodyFatOnClickListener bodyFatOnClickListener;

    public interface BodyFatOnClickListener {
        void advImageClick();
    }

    public void setBodyFatOnClickListener(BodyFatOnClickListener bodyFatOnClickListener) {
        this.bodyFatOnClickListener = bodyFatOnClickListener;
    }

    public DialogBodyFat(Activity mActivity) {
        this.mActivity = mActivity;

        final View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_body_fat, null);
        ImageView ivBodyF_click = contentView.findViewById(R.id.ivBodyF_click);
        ivBodyF_adv = contentView.findViewById(R.id.ivBodyF_adv);
        tvBodyF_content = contentView.findViewById(R.id.tvBodyF_content);

        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(contentView);
        // Touching outside also dismisses the dialog, so the close icon is not the only way out.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.CENTER);

        Display d = mDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
        // The width is the full display width in pixels, while the height keeps the value already
        // in the window attributes.
        attributes.width = d.getWidth();
        mDialog.getWindow().setAttributes(attributes);

        ivBodyF_click.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mDialog.dismiss();
            }
        });
        ivBodyF_adv.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (bodyFatOnClickListener != null) {
                    bodyFatOnClickListener.advImageClick();
                    // The dialog closes only after the listener has run; with no listener, the tap
                    // neither notifies nor dismisses.
                    mDialog.dismiss();
                }
            }
        });
    }

    public void showBodyFatDialog(String logUrl, String logRemarks) {

        Glide.with(mActivity)
                .asBitmap()
                .load(BaseHuiApp.APP_SERVER_SUO_URL + logUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ivBodyF_adv.setImageBitmap(resource);
                    }
                });

        tvBodyF_content.setText(logRemarks);
        mDialog.show();
    }
}
