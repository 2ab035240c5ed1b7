/*
 * Shows a detail screen for a visceral fat index: the value arrives as the "fatValue" intent
 * extra, fixed description text is set, and a marker image is placed along three bands covering
 * 0–9, 9–14 and 14–20. Each band gets a one-shot global-layout listener that turns the value into
 * that band's pixel share. The band shares are then added up into the marker's left margin.
 * initView reads the value before any listener can run, so the listeners see it.
 */
package com.app.youjindi.mdyx.BodyFatScaleManager.detail;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.R;

import java.math.BigDecimal;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_fat_data_uvi)
public class BodyFatUviDataValueActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.data_detail_img)
    private ImageView data_detail_img;

    @ViewInject(R.id.data_detail_shuoming)
    private TextView data_detail_shuoming;

    @ViewInject(R.id.data_detail_baike)
    private TextView data_detail_baike;

    @ViewInject(R.id.data_detail_citiao)
    private TextView data_detail_citiao;

    private LinearLayout lay1, lay3, lay5;
    private ImageView img1;

    /**
     * Pixel share of each band. A band the value has passed counts at its full width, so later
     * bands can add the earlier shares.
     */
    private int layPosition1 = 0;
    private int layPosition3 = 0;
    private int layPosition5 = 0;

    private double uviValue = 0;  //内脏脂肪指数值

    @Override
    public void initView(String title) {
        // The title argument is ignored and this fixed title is always used.
        super.initView("内脏脂肪指标详情");

        // Must run before the layout listeners below fire, since they all read uviValue.
        fatValueRequest();    //内脏脂肪指数
        initDetailText();     //文字描述
        initWeightBmiSeekProgressView();
    }

    public void fatValueRequest() {
        String fat_get_value = getIntent().getStringExtra("fatValue");
        // The fraction is kept, so "12.7" stays 12.7. A missing extra makes Double.valueOf throw
        // NullPointerException, and non-numeric text throws NumberFormatException.
        uviValue = Double.valueOf(fat_get_value);
    }

    public void initDetailText() {
        //右上角贴图
        data_detail_img.setVisibility(View.GONE);
        //右上角贴图以及词条内容
        data_detail_citiao.setText("从医学上来讲,进行腹部CT拍片得出的内脏脂肪实测值超过100cm2时,容易引起糖尿病、高血脂、高血压等各种不良生活习惯造成的基本。等级10即相当于100cm的内脏脂肪。");
        //下方百科词条内容
        data_detail_baike.setText("内脏脂肪指数反映您內脏脂肪的堆积程度。保持标准的內脏脂肪指数,硏究表明,即使您的体重和体脂肪保持不变,随着您年龄的增长,脂肪散布可能会转移尤其是绝经期的人。确保您的内脏脂肪稳定,可以减少某些疾病的引发。例如:心脏病、高血压和糖尿病");
    }

    public void initWeightBmiSeekProgressView() {

        lay1 = findViewById(R.id.lay1);
        lay3 = findViewById(R.id.lay3);
        lay5 = findViewById(R.id.lay5);

        img1 = findViewById(R.id.img1);

        ViewTreeObserver vto = lay1.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the position is computed only on the first layout pass, not
                // again on every relayout.
                lay1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Pixels per index unit times the value: a 270px band gives div = 30.0, so value 5
                // puts the marker at 150px.
                double offset = (div(lay1.getWidth(), 9, 4)) * (uviValue + 0);
                if (uviValue <= 9) {
                    layPosition1 = (int) offset;
                } else {
                    // A value above 9 fills this band. For value 12 with a 270px band,
                    // layPosition1 = 270.
                    layPosition1 = lay1.getWidth();
                }
                if (uviValue <= 9) {
                    imgPositionSet(layPosition1);
                }
            }
        });

        ViewTreeObserver vto3 = lay3.getViewTreeObserver();
        vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // For value 12 and a 150px band: 30.0 × (12 − 9) = 90, so the marker goes to 270 +
                // 90 = 360.
                double offset = (div(lay3.getWidth(), 5, 4)) * (uviValue - 9);
                if (uviValue > 9 && uviValue <= 14) {
                    layPosition3 = (int) offset;
                } else {
                    layPosition3 = lay3.getWidth();
                }
                if (uviValue > 9 && uviValue <= 14) {
                    // Reads layPosition1, so the lay1 listener must already have run for this sum
                    // to be right.
                    imgPositionSet(layPosition1 + layPosition3);
                }
            }
        });

        ViewTreeObserver vto5 = lay5.getViewTreeObserver();
        vto5.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay5.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //图片到末尾后再缩小计算
                double offset = (div(lay5.getWidth(), 6, 4));
                if (uviValue > 20) {
                    // Above 20 the marker stops 20px short of the band's end instead of running
                    // past it.
                    layPosition5 = lay5.getWidth() - 20;
                } else {
                    // For value 17 and a 180px band: 30.0 × 3 = 90.
                    offset = offset * (uviValue - 14);
                    layPosition5 = (int) offset;
                }

                if (uviValue > 14) {
                    imgPositionSet(layPosition1 + layPosition3 + layPosition5);
                }
            }
        });
    }

    /**
     * Sets the advice text and face colour for the value's range, then moves the marker to the
     * given left offset once the image has been laid out. A value of 0 or below matches no branch,
     * so only the position changes.
     */
    public void imgPositionSet(final int position) {
        ViewTreeObserver viewTreeObserver = img1.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                double width = div(img1.getWidth(), 2, 4);
                if (uviValue > 0 && uviValue <= 9) {
                    data_detail_shuoming.setText("内脏脂肪指数反映人体内内脏脂肪堆积的程度。保持标准的内脏脂肪指数，可以大幅降低心脏病、高血压、高血脂和2型糖尿病的发病风险。您的内脏脂肪水平正常，请继续保持健康饮食和适当运动。");
                    img1.setBackground(getResources().getDrawable(R.mipmap.greenface));
                } else if (uviValue > 9 && uviValue <= 14) {
                    data_detail_shuoming.setText("您的内脏脂肪处于偏高范围内，内脏脂肪指数偏高，将增加心脏病、高血压、高血脂和2型糖尿病的发病风险。健康您控制饮食，减少糖分高、脂肪高、油炸等食物摄入，多吃谷类、蔬菜、水果等富含维生素、蛋白的蔬菜水果，同时多做运动。");
                    img1.setBackground(getResources().getDrawable(R.mipmap.yellowface));
                } else if (uviValue > 14) {
                    data_detail_shuoming.setText("您的内脏脂肪水平严重偏高，内脏脂肪指数偏高，将增加心脏病、高血压、高血脂和2型糖尿病的发病风险。健康您控制饮食，减少糖分高、脂肪高、油炸等食物摄入，多吃谷类、蔬菜、水果等富含维生素、蛋白的蔬菜水果，同时多做运动。");
                    img1.setBackground(getResources().getDrawable(R.mipmap.redface));
                }
                //设置图标的位置以及宽，高等
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(img1.getLayoutParams());
                margin.setMargins(position, 0, 0, 0);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
                img1.setLayoutParams(layoutParams);
            }
        });
    }


    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
     * div()传入两个Integer进行除法查看
     *
     * @param value1 被除数
     * @param value2 除数
     * @param scale  表示表示需要精确到小数点以后几位。
     */
    public double div(Integer value1, Integer value2, int scale) {
        BigDecimal b1 = new BigDecimal(Integer.toString(value1));
        BigDecimal b2 = new BigDecimal(Integer.toString(value2));
        // Rounds half-up to scale decimal places, for example div(100, 9, 4) = 11.1111. A divisor
        // of 0 throws ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
