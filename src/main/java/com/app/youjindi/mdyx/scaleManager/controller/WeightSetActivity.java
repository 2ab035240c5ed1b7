/*
 * Weighing settings screen whose rows open the target-weight screen, the fasting-time screen, two
 * web help pages and a unit chooser. The fasting time is read from commonPreferences when the
 * screen opens and again whenever the time screen returns. The target weight is shown only from
 * the "weight" extra of an OK result. The unit chooser offers "kg" and "斤" and only changes the
 * label on screen.
 */
package com.app.youjindi.mdyx.scaleManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.homeManager.controller.WebContentActivity;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;
import com.app.youjindi.mdyx.util.CommonCode;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 设置页面
 */
@ContentView(R.layout.activity_weight_set)
public class WeightSetActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @ViewInject(R.id.llWeightS_target)
    private LinearLayout llWeightS_target;
    @ViewInject(R.id.llWeightS_unit)
    private LinearLayout llWeightS_unit;
    @ViewInject(R.id.llWeightS_time)
    private LinearLayout llWeightS_time;
    @ViewInject(R.id.llWeightS_skills)
    private LinearLayout llWeightS_skills;
    @ViewInject(R.id.llWeightS_help)
    private LinearLayout llWeightS_help;

    @ViewInject(R.id.tvWeightS_time)
    private TextView tvWeightS_time;
    @ViewInject(R.id.tvWeightS_unit)
    private TextView tvWeightS_unit;
    @ViewInject(R.id.tvWeightS_target_number)
    private TextView tvWeightS_target_number;

    private DialogAreaChoose dialogUnit;
    private ArrayList<String> listUnit = new ArrayList<>();

    @Override
    public void initView(String tittle) {
        super.initView("称重设置");

        // When the stored time is empty, the label keeps its layout text.
        if (!TextUtils.isEmpty(commonPreferences.getNoFoodTime())) {
            tvWeightS_time.setText(commonPreferences.getNoFoodTime());
        }

        initViewListener();
        // initUnitDialog must run before any tap on the unit row, because it creates dialogUnit
        // and fills listUnit.
        initUnitDialog();
    }

    private void initViewListener() {
        View[] listListen = {llWeightS_target,
                llWeightS_time,
                llWeightS_unit,
                llWeightS_skills,
                llWeightS_help};
        for (int i = 0; i < listListen.length; i++) {
            View view = listListen[i];
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (!MlmmApp.isCanClick())
            return;

        Intent intent;
        switch (v.getId()) {
            case R.id.llWeightS_target:
                intent = new Intent(mContext, WeightTargetActivity.class);
                // This request code lets onActivityResult pick up the returned target weight.
                startActivityForResult(intent, CommonCode.REQUESTCODE_Weight_Target);
                break;
            case R.id.llWeightS_time:
                intent = new Intent(mContext, WeightTimeActivity.class);
                startActivityForResult(intent, CommonCode.REQUESTCODE_Weight_Time);
                break;
            case R.id.llWeightS_skills:
                intent = new Intent(mContext, WebContentActivity.class);
                // The two help rows open the same web screen and differ only in the "Tittle" extra
                // they pass.
                intent.putExtra("Tittle", "用秤技巧");
                startActivity(intent);
                break;
            case R.id.llWeightS_help:
                intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("Tittle", "称重帮助");
                startActivity(intent);
                break;
            case R.id.llWeightS_unit:
                // The options and the label currently shown are handed to the dialog together.
                dialogUnit.setAreaView(listUnit, tvWeightS_unit.getText().toString());
                break;
            default:
                break;
        }
    }


    /**
     * 单位选择
     */
    private void initUnitDialog() {
        dialogUnit = new DialogAreaChoose(this);
        dialogUnit.setAreaClickListener(new DialogAreaChoose.OnAreaClickListener() {
            @Override
            public void onClick(String unit) {
                // The chosen unit only updates this label, and nothing here saves it.
                tvWeightS_unit.setText(unit);
            }
        });

        listUnit.add("kg");
        listUnit.add("斤");

        // Index 0 is "kg", so the label shows "kg" each time the screen opens, whatever was picked
        // before.
        tvWeightS_unit.setText(listUnit.get(0));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The target screen shows the saved target weight. For the time screen the time is reread
        // from preferences whatever the result code, so leaving that screen with back still
        // refreshes it.
        if (requestCode == CommonCode.REQUESTCODE_Weight_Target && resultCode == RESULT_OK) {
            // The label shows the "weight" string taken from the returned Intent.
            tvWeightS_target_number.setText(data.getStringExtra("weight"));
        } else if (requestCode == CommonCode.REQUESTCODE_Weight_Time) {
            if (!TextUtils.isEmpty(commonPreferences.getNoFoodTime())) {
                tvWeightS_time.setText(commonPreferences.getNoFoodTime());
            } else {
                // If the stored time has been cleared, the label shows the "请设置时间" prompt.
                tvWeightS_time.setText("请设置时间");
            }
        }
    }
}
