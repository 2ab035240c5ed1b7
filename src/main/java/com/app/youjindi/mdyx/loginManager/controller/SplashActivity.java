/*
 * Runs the launch screen. If the stored agreement flag is not set, it first shows a privacy dialog
 * that cannot be cancelled. Otherwise, or once that dialog is answered, it shows the skip view and
 * starts a CountDown3s on it. A tap on the skip view or the countdown's finish callback then calls
 * init(), and the shared isPassed flag lets only the first of the two through. init() opens
 * MainActivity when the login tag is set and a user id is stored, or LoginActivity otherwise, and
 * closes this screen.
 */
package com.app.youjindi.mdyx.loginManager.controller;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.CommonAdapter.OnMultiClickListener;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.homeManager.controller.WebContentActivity;
import com.app.youjindi.mdyx.mainManager.controller.MainActivity;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;
import com.app.youjindi.mdyx.util.DatePickerUtil.CountDown3s;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseStatusBarActivity {

    /**
     * The skip view is made visible on the countdown path and handed to CountDown3s, and tapping
     * it ends the splash early.
     */
    @ViewInject(R.id.tvSplash_pass)
    private TextView tvSplash_pass;

    private static final int GO_HOME = 1000;

    private CountDown3s timer3s;
    /**
     * Whichever of the skip tap or the countdown finish comes first sets this flag, so init() runs
     * once; for example, a tap at 1 s makes the finish callback at 3 s do nothing.
     */
    private boolean isPassed = false;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GO_HOME) {
                checkUserState();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * check() decides between the privacy dialog and the countdown, while the skip listener is
     * attached in both cases.
     */
    @Override
    public void initView(String tittle) {
        super.initView("");

        check();

        tvSplash_pass.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (!isPassed) {
                    isPassed = true;
                    init();
                }
            }
        });
    }

    /**
     * Reached from check() or from either dialog button. With isFirst() returning false the else
     * branch runs. post() queues the timer setup on the UI thread's message queue, so it runs
     * after the view has been set visible, and the finish listener is attached right after
     * start().
     */
    public void startToCountDown() {
        // 判断是否首次登录程序
        if (isFirst()) {
            init();
        } else {
            tvSplash_pass.setVisibility(View.VISIBLE);
            tvSplash_pass.post(new Runnable() {
                @Override
                public void run() {
                    timer3s = new CountDown3s(mContext, tvSplash_pass);
                    timer3s.start();// 开始计时
                    timer3s.setOnCountDownFinishListener(new CountDown3s.OnCountDownFinishListener() {
                        @Override
                        public void setOnFinishListener() {
                            if (!isPassed) {
                                isPassed = true;
                                init();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The agreement flag is read from preferences on every launch, so the dialog keeps coming back
     * until the user agrees.
     */
    private void check() {
        if (!commonPreferences.getIsAgreement()) {
            showPrivacy();
        } else {
            startToCountDown();
        }
    }

    /**
     * The dialog is shown before its window is configured, so the dialog_privacy layout set on the
     * window replaces the content AlertDialog builds when shown. Because it cannot be cancelled,
     * back cannot close it without an answer, and only the two buttons below lead on to
     * startToCountDown().
     */
    private void showPrivacy() {
        final AlertDialog dialogPrivacy = new AlertDialog.Builder(this).create();
        dialogPrivacy.show();
        dialogPrivacy.setCancelable(false);
        Window window = dialogPrivacy.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_privacy);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.MyDialog);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Assigning flags replaces the window's existing flags with just dim-behind, and a
            // dimAmount of 0.5 darkens the screen behind the dialog by half.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;
            window.setAttributes(params);

            TextView tvPrivacyContent = window.findViewById(R.id.tvPrivacy_content);
            String text = getResources().getString(R.string.privacy_tips);
            String privacyKey = getResources().getString(R.string.privacy_tips_key1);
            String agreementKey = getResources().getString(R.string.privacy_tips_key2);
            // Both key strings must occur inside privacy_tips, because indexOf returns -1
            // otherwise and the span ranges below would start at -1. Each span covers start up to
            // start plus the key's length.
            int intStart1 = text.indexOf(privacyKey);
            int intStart2 = text.indexOf(agreementKey);
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.red));
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.red));
            // Size is 14 dip, and it is applied only to the second key's range.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
            spannableString.setSpan(colorSpan1, intStart1, privacyKey.length() + intStart1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(colorSpan2, intStart2, agreementKey.length() + intStart2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(sizeSpan, intStart2, agreementKey.length() + intStart2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // 隐私协议
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Opens the web page only when MlmmApp.isCanClick() allows it, passing the
                    // page title in the Tittle extra.
                    if (MlmmApp.isCanClick()) {
                        Intent intent1 = new Intent(mContext, WebContentActivity.class);
                        intent1.putExtra("Tittle", "隐私政策");
                        startActivity(intent1);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan1, intStart1, privacyKey.length() + intStart1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // 用户协议
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (MlmmApp.isCanClick()) {
                        Intent intent2 = new Intent(mContext, WebContentActivity.class);
                        intent2.putExtra("Tittle", "用户协议");
                        startActivity(intent2);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan2, intStart2, agreementKey.length() + intStart2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // A transparent highlight colour removes the tap background on the links.
            tvPrivacyContent.setHighlightColor(Color.TRANSPARENT);
            // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
            tvPrivacyContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvPrivacyContent.setText(spannableString);

            // Agreeing stores true, so later launches go straight to the countdown.
            window.findViewById(R.id.tvPrivacy_agree).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialogPrivacy.dismiss();
                    commonPreferences.setIsAgreement(true);
                    startToCountDown();
                }
            });
            // Declining stores false and still continues this launch; check() will show the dialog
            // again on the next launch.
            window.findViewById(R.id.tvPrivacy_cancel).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialogPrivacy.dismiss();
                    commonPreferences.setIsAgreement(false);
                    startToCountDown();
                }
            });
        }
    }

    // ---------------------------------倒计时结束------------------------------------- //

    private void init() {
        // With isFirst() returning false this goes to checkUserState(), and goGuide() runs only on
        // a launch that isFirst() reports as the first.
        if (isFirst()) {
            goGuide();
        } else {
            checkUserState();
        }
    }

    /**
     * 判断是否首次登录（程序过渡），目前始终视为非首次
     *
     * @return 始终返回false
     */
    private boolean isFirst() {
        commonPreferences.getFistLoginTag();
        return false;
    }

    /**
     * 检测用户地登录状态（是否登录过）
     */
    private void checkUserState() {
        Intent intent = null;
        // Both the login tag and a non-empty user id are needed; a tag of true with an empty id
        // still leads to LoginActivity.
        if (commonPreferences.getIsLoginTag() && !TextUtils.isEmpty(commonPreferences.getUserId())) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        // finish() drops the splash from the back stack, so pressing back on the next screen does
        // not return here.
        finish();
    }

    /**
     * 首次进入，标记后跳转登录页
     */
    private void goGuide() {
        // Clears the stored first-login flag, then opens LoginActivity and closes the splash.
        commonPreferences.setFirstLogin(false);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer3s stays null when the countdown was never started, for example while the privacy
        // dialog is still open.
        if (timer3s != null) {
            timer3s.cancel();
        }
        // A null token removes every pending message and callback on mHandler.
        mHandler.removeCallbacksAndMessages(null);
    }

}
