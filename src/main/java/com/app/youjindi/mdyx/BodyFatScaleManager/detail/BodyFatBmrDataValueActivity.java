/*
 * Places a marker on a two-part bar to compare one measured value, passed in the intent as
 * "fatValue", with a reference value computed from the stored user's age, weight and sex. initView
 * first computes the reference, then parses the measured value and fills the fixed texts, and
 * finally registers layout listeners. Once lay1 and lay5 have widths, the listeners turn the value
 * into a pixel offset: lay1 covers 0 up to the reference, and lay5 covers the reference up to
 * 2000. imgPositionSet then moves img1 to that offset and picks a message and face image by which
 * side of the reference the value falls on.
 */
package com.app.youjindi.mdyx.BodyFatScaleManager.detail;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;
import com.norridor.huibase.BaseModel.MlmmUserModel;

import java.math.BigDecimal;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_fat_data_bmr)
public class BodyFatBmrDataValueActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.data_detail_shuoming)
    private TextView data_detail_shuoming;
    @ViewInject(R.id.data_detail_baike)
    private TextView data_detail_baike;
    @ViewInject(R.id.data_detail_citiao)
    private TextView data_detail_citiao;
    @ViewInject(R.id.data_detail_img)
    private ImageView data_detail_img;
    @ViewInject(R.id.daixie_tv)
    private TextView daixie_tv;

    private LinearLayout lay1;
    private LinearLayout lay5;
    private ImageView img1;
    /**
     * These are the marker's pixel offsets within lay1 and lay5. The final left margin is
     * layPosition1 plus layPosition5.
     */
    private int layPosition1 = 0;
    private int layPosition5 = 0;
    private double bmrValue = 0;
    /**
     * This reference value ends the lay1 scale and starts the lay5 scale, so it must be set before
     * any layout callback runs.
     */
    double daixieValue = 0;

    @Override
    public void initView(String titleString) {
        super.initView("基础代谢指标详情");

        caculateDaiXie();
        fatValueRequest();
        initDetailText();
        initWeightBmiSeekProgressView();
    }

    public void fatValueRequest() {

        String value = getIntent().getStringExtra("fatValue");
        // A missing "fatValue" extra throws NullPointerException, and non-numeric text throws
        // NumberFormatException. The fraction is kept, so 1523.8 stays 1523.8.
        bmrValue = Double.valueOf(value);
    }

    public void caculateDaiXie() {

        MlmmUserModel userModel = commonPreferences.getMlmmUserModel(this, "usermodel", "mlmmuser");

        int age = userModel.getAge();
        int weight = userModel.getWeight();
        int sex = userModel.getSex();

        // The formula is linear in weight and chosen by sex and age band. Sex 1 takes this branch,
        // and any other value takes the second one. Example: sex 1, age 25, weight 70 gives 15.3 *
        // 70 + 679 = 1750.
        if (sex == 1) {

            if (age < 3) {
                daixieValue = 60.9 * weight - 54;
            } else if (age >= 3 && age < 10) {
                daixieValue = 22.7 * weight + 495;
            } else if (age >= 10 && age < 18) {
                daixieValue = 17.5 * weight + 651;
            } else if (age >= 18 && age < 30) {
                daixieValue = 15.3 * weight + 679;
            } else if (age >= 30) {
                daixieValue = 11.6 * weight + 879;
            }

        } else {

            if (age < 3) {
                daixieValue = 61 * weight - 51;
            } else if (age >= 3 && age < 10) {
                daixieValue = 22.7 * weight + 499;
            } else if (age >= 10 && age < 18) {
                daixieValue = 12.2 * weight + 746;
            } else if (age >= 18 && age < 30) {
                daixieValue = 14.7 * weight + 496;
            } else if (age >= 30) {
                daixieValue = 8.7 * weight + 820;
            }
        }

        daixie_tv.setText("" + daixieValue);
    }

    public void initDetailText() {
        data_detail_img.setImageResource(R.mipmap.jichudaixieimg);
        data_detail_citiao.setText("基础代谢量是指为维持呼吸、心脏跳动和保持体温等基本生命活动而消耗的最低能量值,一般占ー天总消耗量的70%左右。基础代谢越高的人,属于脂肪易燃烧的体质,也就不容易胖,相反的,基础代谢越低的人,属于脂肪难燃烧的体质,也就越容易胖。");
        data_detail_baike.setText("身体组织中,对基础代谢量影响最大的是体内成分40%的肌肉,可以说一个人的基础代谢量是肌肉量所决定的。如果同样体重的话,脂肪少、肌肉多的人基础代谢就相对高,消耗的能量也多。" +
                "因此,锻炼肌肉是提高基础代谢量的最佳方法,基础代谢量越高就越不容易胖。当肌肉量增加时基础代谢也会上升,即使身体处于安静状态,也能燃烧脂肪,形成不易发胖的身体。因此,当基础代谢提升时,即使食量与以前相同,脂肪也会逐渐淅减少。" +
                "基础代谢量会因为错误的饮食生活、运动不足,其数值会下降。相反,持续轻量运动也能够提高基础代谢地数值。而且,如果极端減少饮食,基础代谢会大幅下降。这是因为身体具有学习用少量能量维持生命这种防卫功能。");
    }

    public void initWeightBmiSeekProgressView() {

        lay1 = findViewById(R.id.lay1);
        lay5 = findViewById(R.id.lay5);
        img1 = findViewById(R.id.img1);

        /**
         * bmi 1 区域处理
         */
        lay1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //移除监听器,避免重复布局
                lay1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // This is pixels per unit on the lay1 scale, rounded to 4 decimals. With width 300
                // and daixieValue 1750, 0.171428... becomes 0.1714, so bmrValue 1500 gives 257.1
                // and truncates to 257. If daixieValue is 0, div throws ArithmeticException.
                double val = div((lay1.getWidth()), daixieValue, 4);

                double mar = val * (bmrValue + 0);

                if (bmrValue <= daixieValue) {
                    layPosition1 = (int) mar;
                } else {
                    // A value past the reference fills all of lay1, so lay5's offset continues
                    // from its end.
                    layPosition1 = lay1.getWidth();
                }


                if (bmrValue <= daixieValue) {
                    imgPositionSet(layPosition1);
                }
            }
        });

        /**
         * bmi 5 区域处理
         */
        lay5.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //移除监听器,避免重复布局
                lay5.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // This is pixels per unit from daixieValue to 2000. With width 300 and daixieValue
                // 1750, the rate is 300 / 250 = 1.2, so bmrValue 1900 gives 180. If daixieValue is
                // exactly 2000, div throws.
                double val = div((lay5.getWidth()), (2000 - daixieValue), 4);


                if (bmrValue > 2000) {
                    // Above 2000, the marker is held 20 px short of the bar's end.
                    layPosition5 = lay5.getWidth() - 20;
                } else {
                    layPosition5 = (int) (val * (bmrValue - (daixieValue)));
                }


                if (bmrValue > daixieValue) {
                    // The sum reads layPosition1, which is still 0 unless lay1's listener has
                    // already run. In the example the marker lands at 300 + 180 = 480.
                    imgPositionSet(layPosition1 + layPosition5);
                }
            }
        });
    }


    public void imgPositionSet(final int position) {
        img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //移除监听器,避免重复布局
                img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                {
                    // A bmrValue of 0 or below matches neither branch, so the text and background
                    // stay unchanged, but the margin is still applied.
                    if (bmrValue > 0 && bmrValue <= daixieValue) {
                        data_detail_shuoming.setText("均衡合理的热量摄入，适量运动能帮助您健康减脂，达到理想身材");
                        img1.setBackground(getResources().getDrawable(R.mipmap.redface));
                    } else if (bmrValue > daixieValue) {
                        data_detail_shuoming.setText("每天进行一些低强度的运动，合理的热量摄入有助您增加肌肉");
                        img1.setBackground(getResources().getDrawable(R.mipmap.greenface));
                    }
                }

                // The current size is kept and only the left margin is set; the other margins
                // become 0.
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(img1.getLayoutParams());
                margin.setMargins(position, 0, 0, 0);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
                img1.setLayoutParams(layoutParams);

            }
        });
    }

    //提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
    public double div(Integer v1, Double v2, int scale) {

        // Building both BigDecimals from decimal strings avoids the binary expansion of the
        // double. The quotient is rounded half-up at scale digits and then returned as a double.
        BigDecimal b1 = new BigDecimal(Integer.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
