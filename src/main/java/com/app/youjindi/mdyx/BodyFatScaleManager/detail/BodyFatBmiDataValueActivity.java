/*
 * Shows a BMI detail screen: it reads a BMI value from the launching intent, fills fixed
 * description texts, and slides a marker image along a bar made of five segments. The segments
 * cover the BMI bands up to 18.5, 18.5–25, 25–30, 30–40 and above 40. After layout, each segment
 * turns its width into pixels per BMI unit and stores either its full width or a partial offset.
 * Only the segment whose band holds the BMI calls imgPositionSet, with the sum of its own and
 * earlier offsets. imgPositionSet then picks a face icon and band index, and shuoMingSet shows the
 * advice text for that band.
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

import java.math.BigDecimal;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_fat_data_detail)
public class BodyFatBmiDataValueActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.data_detail_img)
    private ImageView data_detail_img;
    @ViewInject(R.id.data_detail_citiao)
    private TextView data_detail_citiao;
    @ViewInject(R.id.data_detail_baike)
    private TextView data_detail_baike;

    /**
     * Each layPosition field holds the pixels its segment adds to the marker's left margin. Bands
     * below the BMI add their full width, and the band holding the BMI adds a partial offset.
     */
    private LinearLayout lay1;
    private int layPosition1 = 0;
    private LinearLayout lay2;
    private int layPosition2 = 0;
    private LinearLayout lay3;
    private int layPosition3 = 0;
    private LinearLayout lay4;
    private int layPosition4 = 0;
    private LinearLayout lay5;
    private int layPosition5 = 0;
    private ImageView img1;
    /**
     * Stays 0 until fatValueRequest parses the intent extra.
     */
    private double bmiValue = 0;
    @ViewInject(R.id.data_detail_shuoming)
    private TextView data_detail_shuoming;

    @Override
    public void initView(String title) {
        // The title argument is ignored and a fixed title is always used.
        super.initView("BMI指标详情");

        // Must run before initWeightBmiSeekProgressView, because every layout listener reads
        // bmiValue to compute its offset.
        fatValueRequest();
        initDetailText();
        initWeightBmiSeekProgressView();
    }

    public void fatValueRequest() {

        String fatValue = getIntent().getStringExtra("fatValue");
        // The "fatValue" extra must hold a numeric string, or Double.valueOf throws. The fraction
        // is kept, so 18.6 is above the 18.5 edge and falls in the second band.
        bmiValue = Double.valueOf(fatValue).doubleValue();
    }

    public void initDetailText() {

        // The image and both texts are the same whatever the BMI value.
        data_detail_img.setImageResource(R.mipmap.tizhongimg);
        data_detail_citiao.setText("BM指数(即身体质量指数,简称体质指数又称体重,英文为 Body Mass Index,简称BMI),是用体重公斤数除以身高米数平方得出的数字,是目前国际上常用的衡量人体胖瘦程度以及是否健康的一个标准。");
        data_detail_baike.setText("根据日本肥胖学会志《肥胖研究》中的标准,用BM计算出的正常范围内的人,从统计学的角度来看,在同等身高的人中,患病概率最小。与正常范围内的人相比较,大于或小于这个数值,都更容易患病。因此,我们需要通过控制饮食和适量运动,来维持良好的BM指数,以达到管理健康的目的。");
    }

    public void initWeightBmiSeekProgressView() {

        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);
        lay3 = findViewById(R.id.lay3);
        lay4 = findViewById(R.id.lay4);
        lay5 = findViewById(R.id.lay5);
        img1 = findViewById(R.id.img1);

        ViewTreeObserver vto1 = lay1.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means the offset is worked out once, on the first
                // layout that gives lay1 a width.
                lay1.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int width = lay1.getWidth();

                // Pixels per BMI unit in the first band. For example, a width of 370 gives 370 /
                // 18.5 = 20.0, so a BMI of 15 lands 300 px in.
                double valueAdd = div(width, 18.5, 4);

                double offset = valueAdd * (bmiValue + 0);

                // A BMI past this band fills the whole segment, so later segments can add their
                // offsets after it.
                if (bmiValue > 18.5) {
                    layPosition1 = lay1.getWidth();
                } else {
                    layPosition1 = (int) offset;
                }

                if (bmiValue <= 18.5) {
                    imgPositionSet(layPosition1);
                }
            }
        });

        ViewTreeObserver vto2 = lay2.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay2.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int width = lay2.getWidth();

                // Pixels per BMI unit across the 6.5-unit band. With a width of 260 that is 40.0,
                // so a BMI of 22 gives (22 - 18.5) * 40 = 140 px past the end of lay1.
                double valueAdd = div(width, 6.5, 4);

                double offset = valueAdd * (bmiValue - 18.5);

                if (bmiValue > 18.5 && bmiValue <= 25) {
                    layPosition2 = (int) offset;
                } else {
                    layPosition2 = lay2.getWidth();
                }

                if (bmiValue > 18.5 && bmiValue <= 25) {
                    // The sum depends on lay1's listener having already stored its full width in
                    // layPosition1.
                    imgPositionSet(layPosition1 + layPosition2);
                }
            }
        });

        ViewTreeObserver vto3 = lay3.getViewTreeObserver();
        vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay3.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int width = lay3.getWidth();

                // The band spans 5 BMI units. A width of 200 gives 40 px per unit, so a BMI of 27
                // adds 80 px.
                double valueAdd = div(width, (double) 5, 4);

                double offset = valueAdd * (bmiValue - 25);

                if (bmiValue > 25 && bmiValue <= 30) {
                    layPosition3 = (int) offset;
                } else {
                    layPosition3 = lay3.getWidth();
                }

                if (bmiValue > 25 && bmiValue <= 30) {
                    imgPositionSet(layPosition1 + layPosition2 + layPosition3);
                }
            }
        });

        ViewTreeObserver vto4 = lay4.getViewTreeObserver();
        vto4.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay4.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int width = lay4.getWidth();

                // The band spans 10 BMI units, from 30 to 40.
                double valueAdd = div(width, (double) 10, 4);

                double offset = valueAdd * (bmiValue - 30);

                if (bmiValue > 30 && bmiValue <= 40) {
                    layPosition4 = (int) offset;
                } else {
                    layPosition4 = lay4.getWidth();
                }

                if (bmiValue > 30 && bmiValue <= 40) {
                    imgPositionSet(layPosition1 + layPosition2 + layPosition3 + layPosition4);
                }
            }
        });

        ViewTreeObserver vto5 = lay5.getViewTreeObserver();
        vto5.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay5.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int width = lay5.getWidth();

                double valueAdd = div(width, (double) 10, 4);

                double offset = valueAdd * (bmiValue - 40);

                // Above 40 the marker is held 20 px short of the end of the last segment. For
                // lower values the offset is stored but never used, because imgPositionSet is only
                // called above 40.
                if (bmiValue > 40) {
                    layPosition5 = lay5.getWidth() - 20;
                } else {
                    layPosition5 = (int) offset;
                }

                if (bmiValue > 40) {
                    imgPositionSet(layPosition1 + layPosition2 + layPosition3 + layPosition4 + layPosition5);
                }
            }
        });
    }

    /**
     * Waits for img1's next layout pass, then sets its icon, moves it to the given left margin and
     * updates the advice text.
     */
    public void imgPositionSet(final int position) {

        ViewTreeObserver vto1 = img1.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int shuoMingValue = 0;
                // A BMI of 0 or below matches no branch. The background is left as it is, and
                // shuoMingValue stays 0, so the underweight advice is shown.
                if (bmiValue > 0 && bmiValue <= 18.5) {
                    img1.setBackground(getResources().getDrawable(R.mipmap.blueface));
                    shuoMingValue = 0;
                } else if (bmiValue > 18.5 && bmiValue <= 25) {
                    img1.setBackground(getResources().getDrawable(R.mipmap.greenface));
                    shuoMingValue = 1;
                } else if (bmiValue > 25 && bmiValue <= 30) {
                    img1.setBackground(getResources().getDrawable(R.mipmap.yellowface));
                    shuoMingValue = 2;
                } else if (bmiValue > 30 && bmiValue <= 40) {
                    img1.setBackground(getResources().getDrawable(R.mipmap.orangeface));
                    shuoMingValue = 3;
                } else if (bmiValue > 40) {
                    img1.setBackground(getResources().getDrawable(R.mipmap.redface));
                    shuoMingValue = 4;
                }

                // Copies img1's current sizes and sets only the left margin, which puts the
                // marker's left edge at the summed segment offset.
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(img1.getLayoutParams());
                margin.setMargins(position, 0, 0, 0);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(margin);
                img1.setLayoutParams(params);

                shuoMingSet(shuoMingValue);
            }
        });
    }

    /**
     * Maps band index 0–4 to its advice text. Any other value leaves the text unchanged.
     */
    public void shuoMingSet(int biaozhun) {

        if (biaozhun == 0) {
            data_detail_shuoming.setText("根据您目前的身高，BMI指数偏瘦，建议您适当增加体重，保证健康状态");
        } else if (biaozhun == 1) {
            data_detail_shuoming.setText("请继续保持健康规律作息您身体体重处于良好状态，继续努力保持。");
        } else if (biaozhun == 2) {
            data_detail_shuoming.setText("据您目前的身高体重偏胖，我们建议您采用科学的减肥方式，适当减轻体重，避免因肥胖导致的健康问题。");
        } else if (biaozhun == 3) {
            data_detail_shuoming.setText("据您目前的身高体重肥胖，我们建议您采用科学的减肥方式，适当减轻体重，避免因肥胖导致的健康问题。");
        } else if (biaozhun == 4) {
            data_detail_shuoming.setText("据您目前的身高体重超重严重，我们建议您采用科学的减肥方式，适当减轻体重，避免因肥胖导致的健康问题。");
        }
    }

    /**
     * Both numbers go through their string forms into BigDecimal, so 18.5 divides exactly. The
     * quotient is rounded half up to len decimal places. For example, div(300, 18.5, 4) gives
     * 16.2162.
     */
    public double div(Integer d1, Double d2, int len) {

        BigDecimal b1 = new BigDecimal(Integer.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.divide(b2, len, BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入
    }
}
