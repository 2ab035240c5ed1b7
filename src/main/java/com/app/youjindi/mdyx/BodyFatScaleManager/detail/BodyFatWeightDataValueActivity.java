/*
 * Shows the user's weight against five ranges scaled to their height. It reads the measured weight
 * from the launching intent and turns the stored height into four boundary weights plus an upper
 * cap. When each of five bar segments is first laid out, the weight becomes a pixel offset across
 * the bar and a marker moves there. The advice text and face image are chosen by the same ranges.
 * The layout callbacks read weightPerson and the thresholds, so both must be filled first.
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
import com.app.youjindi.mdyx.util.Arith;

import java.math.BigDecimal;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_fat_data_weight)
public class BodyFatWeightDataValueActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.data_detail_img)
    private ImageView data_detail_img;
    @ViewInject(R.id.data_detail_citiao)
    private TextView data_detail_citiao;
    @ViewInject(R.id.data_detail_baike)
    private TextView data_detail_baike;

    private LinearLayout lay1, lay2, lay3, lay4, lay5;
    private ImageView img1;

    @ViewInject(R.id.tizhong_one)
    private TextView tizhong_one;
    @ViewInject(R.id.tizhong_two)
    private TextView tizhong_two;
    @ViewInject(R.id.tizhong_three)
    private TextView tizhong_three;
    @ViewInject(R.id.tizhong_four)
    private TextView tizhong_four;
    @ViewInject(R.id.data_detail_shuoming)
    private TextView data_detail_shuoming;

    /**
     * weightOne to weightFour are the boundaries between the five bar segments; weightFive is the
     * weight that the right end of the last segment stands for.
     */
    private int weightOne, weightTwo, weightThree, weightFour, weightFive;
    /**
     * Pixel offset that each segment adds to the marker position: the full segment width when the
     * weight lies past the segment, a partial width when it lies inside. Each is written by that
     * segment's layout listener and starts at 0.
     */
    private int layPosition1 = 0, layPosition2 = 0, layPosition3 = 0, layPosition4 = 0, layPosition5 = 0;
    private double weightPerson = 0;

    @Override
    public void initView(String title) {
        // The title argument is ignored; a fixed title is passed instead.
        super.initView("体重指标详情");

        // weightPerson and the thresholds are set before the listeners are registered, so they
        // hold real values by the time the layout callbacks read them.
        fatValueRequest();
        caculateHealthWeight();
        initDetailText();
        initWeightSeekProgressView();
    }

    public void caculateHealthWeight() {
        int userHeight = commonPreferences.getMlmmUserModel(this, "usermodel", "mlmmuser").getHeight();
        // Heights below 100, including a zero stored height, are raised to 100 before scaling.
        double healthHeight = userHeight < 100 ? 100 : userHeight;
        double healthBetween = Arith.div(healthHeight, 100, 2);

        // Each boundary is a factor times healthBetween squared, rounded to a whole number. For
        // example, a healthBetween of 1.70 (square 2.89) gives 53, 72, 87, 101 and 130.
        weightOne = (int) Math.round(18.5 * healthBetween * healthBetween);
        weightTwo = (int) Math.round(25 * healthBetween * healthBetween);
        weightThree = (int) Math.round(30 * healthBetween * healthBetween);
        weightFour = (int) Math.round(35 * healthBetween * healthBetween);
        weightFive = (int) Math.round(45 * healthBetween * healthBetween);
        // Only four labels exist; weightFive is used only to scale the last segment.
        tizhong_one.setText(weightOne + "");
        tizhong_two.setText(weightTwo + "");
        tizhong_three.setText(weightThree + "");
        tizhong_four.setText(weightFour + "");
    }

    public void fatValueRequest() {
        // The fractional part is kept, so 70.9 stays 70.9. A missing or non-numeric extra
        // throws here.
        weightPerson = Double.valueOf(getIntent().getStringExtra("fatValue")).doubleValue();
    }

    public void initDetailText() {
        data_detail_img.setImageResource(R.mipmap.tizhongimg);
        data_detail_citiao.setText("体重是指人体各部分的总重量。它受年龄、性别、种族、遗传及地理环境的影响。因此,体重是在不断变化的,在某一个时期内相对保持恒定");
        data_detail_baike.setText("日常生活中,健康人的体重通常不会有明显的变化,除由于工作过度繁忙,休息时间少,饮食不规律等原因造成,且通常是暂时性的。一旦哪些客观因素消除后,体重很快恢复正常。然而一些原因不明的体重变化,可能是某种疾病。有人把体重比喻成一面镜子,定期测量体重可以反映一个人的健康状况。");
    }

    public void initWeightSeekProgressView() {
        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);
        lay3 = findViewById(R.id.lay3);
        lay4 = findViewById(R.id.lay4);
        lay5 = findViewById(R.id.lay5);

        img1 = findViewById(R.id.img1);

        // Each listener removes itself on its first call, so it runs once, after the segment has a
        // real width; getWidth is 0 before layout.
        ViewTreeObserver vto1 = lay1.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                lay1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Pixels per unit of weight. For example, a 300 px segment and a weightOne of 53
                // give 5.6604, so a weight of 50 maps to 283 px.
                double width = div(lay1.getWidth(), weightOne, 4);
                double w = width * weightPerson;
                // Weights at or below zero also fall in this branch and give an offset of zero or
                // less.
                if (weightPerson <= weightOne) {
                    layPosition1 = (int) w;
                } else {
                    layPosition1 = lay1.getWidth();
                }

                if (weightPerson <= weightOne) {
                    imgPositionSet(layPosition1);
                }
            }
        });

        ViewTreeObserver vto2 = lay2.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                lay2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Segment 2 spans weightOne to weightTwo, so the offset is measured from
                // weightOne. A zero difference would make div throw.
                double width1 = div(lay2.getWidth(), weightTwo - weightOne, 4);
                double w = width1 * (weightPerson - weightOne);
                if (weightPerson > weightOne && weightPerson <= weightTwo) {
                    layPosition2 = (int) w;
                } else {
                    layPosition2 = lay2.getWidth();
                }
                if (weightPerson > weightOne && weightPerson <= weightTwo) {
                    // The sum reads layPosition1 as segment 1's listener left it. If that listener
                    // has not run yet, the field is still 0 and the marker lands short.
                    imgPositionSet(layPosition1 + layPosition2);
                }
            }
        });

        ViewTreeObserver vto3 = lay3.getViewTreeObserver();
        vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                lay3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Same mapping for the span from weightTwo to weightThree. Later segments repeat
                // it with their own bounds.
                double width2 = div(lay3.getWidth(), weightThree - weightTwo, 4);
                double w = width2 * (weightPerson - weightTwo);
                if (weightPerson > weightTwo && weightPerson <= weightThree) {
                    layPosition3 = (int) w;
                } else {
                    layPosition3 = lay3.getWidth();
                }
                if (weightPerson > weightTwo && weightPerson <= weightThree) {
                    imgPositionSet(layPosition1 + layPosition2 + layPosition3);
                }
            }
        });

        ViewTreeObserver vto4 = lay4.getViewTreeObserver();
        vto4.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                lay4.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                double width3 = div(lay4.getWidth(), weightFour - weightThree, 4);
                double w = width3 * (weightPerson - weightThree);
                if (weightPerson > weightThree && weightPerson <= weightFour) {
                    layPosition4 = (int) w;
                } else {
                    layPosition4 = lay4.getWidth();
                }
                if (weightPerson > weightThree && weightPerson <= weightFour) {
                    imgPositionSet(layPosition1 + layPosition2 + layPosition3 + layPosition4);
                }
            }
        });

        ViewTreeObserver vto5 = lay5.getViewTreeObserver();
        vto5.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                lay5.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                double width4 = div(lay5.getWidth(), weightFive - weightFour, 4);
                // Beyond weightFive the marker is pinned 20 px inside the right end of the bar
                // instead of running past it.
                if (weightPerson > weightFive) {
                    layPosition5 = lay5.getWidth() - 20;
                } else {
                    layPosition5 = (int) (width4 * (weightPerson - weightFour));
                }
                // Any weight above weightFour places the marker here. Below that, the negative
                // offset from this segment is never used.
                if (weightPerson > weightFour) {
                    imgPositionSet(layPosition1 + layPosition2 + layPosition3 + layPosition4 + layPosition5);
                }
            }
        });
    }

    /**
     * Waits for img1's next layout, then sets the text and face image for the weight's range and
     * moves the marker by setting its left margin to position. Weights at or below 0 match no
     * branch, so for them only the margin changes.
     */
    public void imgPositionSet(final int position) {
        ViewTreeObserver vto = img1.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                div(img1.getWidth(), 2, 4);

                if (weightPerson > 0 && weightPerson <= weightOne) {
                    data_detail_shuoming.setText("保持理想体重有助于身体各机能持续健康运转，维持最佳代谢状态。体重偏瘦或许已经危害到你的健康，建议您保持良好睡眠，适当食用含高卡路里食物，保持良好的饮食习惯。");
                    img1.setBackground(getResources().getDrawable(R.mipmap.blueface));
                } else if (weightPerson > weightOne && weightPerson <= weightTwo) {
                    data_detail_shuoming.setText("处于标准体重范围，状态良好，保持良好的饮食习惯和适当的运动，追求完美身材吧。");
                    img1.setBackground(getResources().getDrawable(R.mipmap.greenface));
                } else if (weightPerson > weightTwo && weightPerson <= weightThree) {
                    data_detail_shuoming.setText("体重处于不健康区间！请减少高油高热量食物摄入，加强身体锻炼，努力恢复健康体重和好身材。");
                    img1.setBackground(getResources().getDrawable(R.mipmap.yellowface));
                } else if (weightPerson > weightThree && weightPerson <= weightFour) {
                    data_detail_shuoming.setText("远高于标准体重，过度肥胖不仅形体臃肿，更是各种慢性疾病的主要导火线，请减少高脂肪、高热量食物的摄入，制定健身计划，加强锻炼，努力恢复健康体重和好身材。");
                    img1.setBackground(getResources().getDrawable(R.mipmap.orangeface));
                } else if (weightPerson > weightFour) {
                    data_detail_shuoming.setText("远高于标准体重，过度肥胖不仅形体臃肿，更是各种慢性疾病的主要导火线，请减少高脂肪、高热量食物的摄入，制定健身计划，加强锻炼，努力恢复健康体重和好身材。");
                    img1.setBackground(getResources().getDrawable(R.mipmap.redface));
                }

                // Building from the current params keeps the marker's width and height. The left
                // margin becomes position pixels and the other margins are zero.
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(img1.getLayoutParams());
                margin.setMargins(position, 0, 0, 0);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(margin);
                img1.setLayoutParams(layoutParams1);
            }
        });
    }

    /**
     * Divides using BigDecimals built from decimal strings and rounds half up to scale places, so
     * div(300, 53, 4) is 5.6604. A zero v2 makes BigDecimal.divide throw ArithmeticException, and
     * a null argument fails when it is unboxed.
     */
    public double div(Integer v1, Integer v2, int scale) {
        BigDecimal b1 = new BigDecimal(Integer.toString(v1));
        BigDecimal b2 = new BigDecimal(Integer.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
