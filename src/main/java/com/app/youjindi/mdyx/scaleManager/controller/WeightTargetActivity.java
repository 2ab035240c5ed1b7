/*
 * Lets the user pick a target weight on a ruler shown in a bottom dialog and returns it to the
 * calling screen. Tapping the value row opens the dialog. Its confirm button copies the ruler's
 * result into the weight field and shows it with a "kg" suffix. Tapping save returns the displayed
 * text as the "weight" extra with RESULT_OK and closes. The weight field keeps the last confirmed
 * number between openings, so reopening the dialog scrolls the ruler back to it.
 */
package com.app.youjindi.mdyx.scaleManager.controller;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;
import com.app.youjindi.mdyx.util.CommonUtils;
import com.norridor.huibase.util.RulerView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_weight_target)
public class WeightTargetActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.llWeightT_value)
    private LinearLayout llWeightT_value;
    @ViewInject(R.id.tvWeightT_save)
    private TextView tvWeightT_save;

    @ViewInject(R.id.tvWeightT_value)
    private TextView tvWeightT_value;
    @ViewInject(R.id.tvWeightT_dang_qian)
    private TextView tvWeightT_dang_qian;
    @ViewInject(R.id.tvWeightT_zui_jia)
    private TextView tvWeightT_zui_jia;
    @ViewInject(R.id.tvWeightT_zheng_chang)
    private TextView tvWeightT_zheng_chang;
    @ViewInject(R.id.tvWeightT_biao_zhun)
    private TextView tvWeightT_biao_zhun;
    @ViewInject(R.id.ivWeightT_image)
    private ImageView ivWeightT_image;

    /**
     * Built on the first opening and reused afterwards, so the ruler and button listeners belong
     * to the same dialog views each time.
     */
    private Dialog weightDialog;
    /**
     * Last confirmed ruler value without a unit. It stays empty until the first confirm, and that
     * emptiness decides whether the ruler is scrolled when the dialog opens.
     */
    private String weight = "";

    @Override
    public void initView(String tittle) {
        super.initView("设置目标体重");
        initViewListener();
    }

    private void initViewListener() {
        View[] views1 = {llWeightT_value, tvWeightT_save};
        for (View v : views1) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // When MlmmApp.isCanClick returns false, the tap is dropped without any action.
        if (!MlmmApp.isCanClick()) return;
        switch (view.getId()) {
            case R.id.llWeightT_value:
                showWeightPopupWindow();
                break;
            case R.id.tvWeightT_save:
                // The returned text carries the unit added on confirm, for example "65.5kg". If
                // nothing was confirmed, it is whatever text the layout gave the label.
                setResult(RESULT_OK, new Intent().putExtra("weight", tvWeightT_value.getText().toString()));
                finish();
                break;
        }
    }

    private void showWeightPopupWindow() {
        View mView = LayoutInflater.from(this).inflate(R.layout.popup_weight, null);
        if (weightDialog == null) {
            weightDialog = new Dialog(mContext, R.style.BottomDialog);
            weightDialog.setContentView(mView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            mView.setLayoutParams(layoutParams);
            weightDialog.setCanceledOnTouchOutside(true);
            weightDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        // The dialog is shown before the findViewById lookups below, which search the dialog's
        // installed content.
        weightDialog.show();

        weightDialog.findViewById(R.id.tvWeight_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weightDialog.dismiss();
            }
        });
        final RulerView rulerView_weight = weightDialog.findViewById(R.id.rulerView_weight);
        rulerView_weight.getLayoutParams().width = CommonUtils.getScreenWidth(this);
        weightDialog.findViewById(R.id.tvWeight_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the bare number, for example "65.5", so it can be parsed back into a
                // float on the next opening. Only the label gets the unit.
                weight = rulerView_weight.getResultText().toString();
                tvWeightT_value.setText(weight + "kg");
                weightDialog.dismiss();
            }
        });
        // Float.parseFloat throws on empty text, so the scroll is attempted only after a value has
        // been confirmed.
        if (!weight.equals("")) {
            rulerView_weight.computeScrollTo(Float.parseFloat(weight));//滚动到指定位置
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
