/*
 * Shows a full-width advertising image in a centered dialog and sizes the image view to the
 * picture's aspect ratio. The constructor builds the dialog and wires the close and image taps.
 * showAdvDialog first downloads the bitmap at original size just to measure it, sets the view
 * height to screen width times height-over-width, then loads the same address again into the view.
 * The dialog is shown right away, so it can appear before the height is set. A tap on the image is
 * reported through HomeAdvOnClickListener.
 */
package com.app.youjindi.mdyx.homeManager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.youjindi.mdyx.CommonAdapter.OnMultiClickListener;
import com.app.youjindi.mdyx.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.norridor.huibase.baseViewManagerMd.BaseHuiApp;
import com.norridor.huibase.util.ScreenUtils;

import java.math.BigDecimal;

public class DialogHomeAdv {

    private Activity mActivity;
    private Dialog mDialog;
    private ImageView ivAdv_home;

    private HomeAdvOnClickListener homeAdvOnClickListener;

    public interface HomeAdvOnClickListener {
        void advImageClick();
    }

    public void setHomeAdvOnClickListener(HomeAdvOnClickListener homeAdvOnClickListener) {
        this.homeAdvOnClickListener = homeAdvOnClickListener;
    }

    public DialogHomeAdv(Activity mActivity) {
        this.mActivity = mActivity;

        final View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_home_adv, null);
        ImageView ivAdv_click = contentView.findViewById(R.id.ivAdv_click);
        ivAdv_home = contentView.findViewById(R.id.ivAdv_home);

        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(contentView);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.CENTER);

        Display d = mDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
        attributes.width = d.getWidth();
        mDialog.getWindow().setAttributes(attributes);

        ivAdv_click.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mDialog.dismiss();
            }
        });
        ivAdv_home.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (homeAdvOnClickListener != null) {
                    homeAdvOnClickListener.advImageClick();
                    // A tap with no listener set leaves the dialog open.
                    mDialog.dismiss();
                }
            }
        });
    }

    public void showAdvDialog(String logUrl) {
        Glide.with(mActivity)
                .asBitmap()
                .load(BaseHuiApp.APP_SERVER_SUO_URL + logUrl)
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        int image_width = resource.getWidth();
                        int image_height = resource.getHeight();

                        // Height over width rounded to three places: a 750×1000 image gives
                        // 1000/750 = 1.333.
                        double widRatio = divide(image_height, image_width, 3);  // 图片的高宽比例
                        double screenWidth = ScreenUtils.getScreenWidth(mActivity);  // 屏幕的宽 px值
                        // With a 1080px screen and a ratio of 1.333 this is 1439.64, which gives a
                        // view height of 1439 - 40 = 1399 px.
                        double imgDialogHeight = screenWidth * widRatio;
                        // The cast truncates before the 40px is subtracted.
                        int imageViewHeight = (int) imgDialogHeight - 40;      // 高，减去40px的空隙

                        ViewGroup.LayoutParams linearParams = ivAdv_home.getLayoutParams(); // 取图片控件当前的布局参数
                        // When the view has no layout params, the height is left as the layout
                        // defines it.
                        if (linearParams != null) {
                            linearParams.height = imageViewHeight;// 控件的高强制设成图片高
                            ivAdv_home.setLayoutParams(linearParams); // 使设置好的布局参数应用到图片控件
                        }

                        // This second load uses the same address and lets Glide fit the bitmap
                        // into the resized view.
                        Glide.with(mActivity)
                                .asBitmap()
                                .load(BaseHuiApp.APP_SERVER_SUO_URL + logUrl)
                                .into(ivAdv_home);
                    }
                });
        mDialog.show();
    }

    /**
     * 比例除法（四舍五入）
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 保留小数位数
     */
    public double divide(int v1, int v2, int scale) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);

        // Half-up rounding at the given scale, so divide(2, 3, 3) yields 0.667 and divide(1, 8, 2)
        // yields 0.13; a zero v2 makes BigDecimal throw ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
