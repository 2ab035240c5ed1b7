/*
 * Shows a detail screen for one muscle-rate reading passed in the launching intent, with fixed
 * explanatory text and a three-segment bar whose boundaries depend on the stored user's sex.
 * initView reads the value first, then sets the two boundaries and the texts, and registers the
 * layout listeners last, so every listener sees both boundaries. Once laid out, each of the three
 * bar segments converts the value into a pixel offset within itself. The segment that holds the
 * value adds the offsets of the segments before it and hands the total to imgPositionSet, which
 * moves the marker image and picks the verdict text and face.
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

/**
 * 肌肉数据详情页
 */
@ContentView(R.layout.activity_fat_data_bom)
public class BodyFatRomDataValueActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.jirou_one)
    private TextView jirou_one;//第1区间分界值
    @ViewInject(R.id.jirou_two)
    private TextView jirou_two;//第2区间分界值

    @ViewInject(R.id.data_detail_img)
    private ImageView data_detail_img;//图形
    @ViewInject(R.id.data_detail_citiao)
    private TextView data_detail_citiao;//测试指标
    @ViewInject(R.id.data_detail_baike)
    private TextView data_detail_baike;//数据百科
    @ViewInject(R.id.data_detail_shuoming)
    private TextView data_detail_shuoming;//说明，建议，结论

    private LinearLayout lay1;
    private LinearLayout lay2;
    private LinearLayout lay5;
    private ImageView img1;


    /**
     * Pixel offsets of the value inside each segment; lay1 and lay2 store their full width once
     * the value lies beyond them, so later segments can add them as a base.
     */
    private int layPosition1 = 0;
    private int layPosition2 = 0;
    private int layPosition5 = 0;

    private double romValue = 0;//指标值
    /**
     * Segment boundaries set by caculateRom: 40 and 60 when sex is 1, otherwise 30 and 50.
     */
    int jirouone = 0;
    int jiroutwo = 0;

    @Override
    public void initView(String title) {
        super.initView("肌肉率指标详情");

        // Order matters: the layout listeners registered last read romValue and both boundaries.
        fatValueRequest();
        caculateRom();
        initDetailText();
        initWeightBmiSeekProgressView();


    }


    /**
     * 处理进度条数据
     */
    public void caculateRom() {
        int sex = commonPreferences.getMlmmUserModel(BodyFatRomDataValueActivity.this, "usermodel", "mlmmuser").getSex();

        if (sex == 1) {//男

            jirouone = 40;
            jiroutwo = 60;
        } else {//女

            jirouone = 30;
            jiroutwo = 50;
        }

        jirou_one.setText("" + jirouone);
        jirou_two.setText("" + jiroutwo);
    }

    /**
     * 读取传入的指标值
     */
    public void fatValueRequest() {
        String fatValue = getIntent().getStringExtra("fatValue");
        // Throws if the extra is missing or not numeric; the fraction is kept, so "45.8" stays
        // 45.8.
        romValue = Double.valueOf(fatValue).doubleValue();
    }


    /**
     * 处理说明，建议结论等内容
     */
    public void initDetailText() {

        data_detail_img.setImageResource(R.mipmap.jirouzhifangimg);

        data_detail_citiao.setText("\u4f53\u91cd\u5c31\u662fLBM(\u975e\u8102\u80aa\u7269\u8d28)\u4e0eBF(\u4eba\u4f53\u8102\u80aa)\u7684\u603b\u548c\u3002\u808c\u8089\u542b\u91cf\u662f\u975e\u8102\u80aa\u7269\u8d28\u4e2d\u53bb\u9664\u6389\u7ea6\u5360\u4f53\u91cd6%\u7684\u65e0\u673a\u8d28\u3002" +
                "\u589e\u52a0\u808c\u8089\u540e\u57fa\u7840\u4ee3\u8c22\u4e5f\u5897\u5f3a,\u56e0\u6b64\u5b89\u9759\u65f6\u7684\u80fd\u91cf\u7684\u6d88\u8017\u4e5f\u589e\u52a0,\u6210\u4e3a\u8102\u80aa\u8f83\u5c11\u800c\u808c\u8089\u591a\u7684\u4f53\u8d28\u3002" +
                "\u6709\u8db3\u591f\u7684\u808c\u8089\u624d\u80fd\u6709\u826f\u597d\u7684\u8840\u6db2\u5faa\u73af,\u4e5f\u624d\u80fd\u6d88\u8017\u80fd\u91cf,\u6e1b\u5c11\u8102\u80aa,\u4e5f\u9884\u9632\u6210\u4eba\u75c5\u3002");

        data_detail_baike.setText("\u540c\u4e00\u91cd\u91cf\u4e0b,\u8102\u80aa\u7684\u4f53\u79ef\u5927\u6982\u808c\u8089\u76844\u500d,\u4e5f\u5c31\u662f\u8bf4,\u76f8\u540c\u4f53\u91cd\u4e0b,\u808c\u8089\u6bd4\u8f83\u591a\u7684\u4eba\u4f1a\u628a\u8102\u80aa\u6bd4\u8f83\u591a\u7684\u4eba\u770b\u8d77\u6765\u7626\u4e9b,\u4e5f\u66f4\u5bb9\u6613\u6e1b\u80a5\uff0c\u53e6\u5916,\u4f7f\u7528\u8131\u6c34\u6cd5\u51cf\u91cd\u7684\u4eba(\u5982\u7528\u8179\u6cfb\u3001\u6e34\u4e86\u997f\u4e86\u90fd\u53ea\u5403\u67d0\u79cd\u4e1c\u897f\u6765\u6e1b\u80a5)," +
                "\u867d\u7136\u4f53\u91cd\u4e0b\u964d\u4e86,\u4f46\u662f\u5f88\u5bb9\u6613\u53cd\u5f39,\u56e0\u4e3a\u6c34\u5206\u5f88\u5bb9\u6613\u8865\u5145\u3002\u968f\u7740\u808c\u8089\u91cf\u7684\u51cf\u5c11,\u80fd\u529b\u6d88\u8017\u964d\u4f4e\u8102\u80aa\u5bb9\u6613\u79ef\u805a\u8fc7\u91cf,\u4ece\u800c\u5f15\u8d77\u5404\u79cd\u75c5\u75c7\u3002\u901a\u8fc7\u5e73\u65f6\u7684\u953b\u70bc\u589e\u52a0\u808c\u8089,\u65e0\u8bba\u5bf9\u8eab\u4f53\u5065\u5eb7\u8fd8\u662f\u7f8e\u5bb9\u5851\u8eab\u90fd\u6709\u7740\u4e0d\u53ef\u66ff\u4ee3\u7684\u91cd\u8981\u6027\u3002");

    }


    public void initWeightBmiSeekProgressView() {

        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);
        lay5 = findViewById(R.id.lay5);
        img1 = findViewById(R.id.img1);

        lay1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Pixels per unit of value in the first segment, which runs from 0 to jirouone.
                // With lay1 400 px wide and jirouone 40, div1 is 10.0, so a value of 35.5 lands at
                // 355 px.
                double div1 = div(lay1.getWidth(), jirouone, 4);

                double v = 0;
                v = (romValue + 0) * div1;

                if (romValue <= jirouone) {
                    layPosition1 = (int) v;
                } else {
                    layPosition1 = lay1.getWidth();
                }

                // Only the segment containing the value moves the marker; the other listeners just
                // record offsets.
                if (romValue <= jirouone) {
                    imgPositionSet(layPosition1);
                }

            }
        });

        lay2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                double div2 = div(lay2.getWidth(), jiroutwo - jirouone, 4);

                double v = 0;
                // The offset in the second segment counts from jirouone. For sex 1 with lay1 400
                // px, lay2 300 px and a value of 45.8: lay1 stores 400, div2 = 300 / 20 = 15.0,
                // and v = 15.0 * 5.8 = 87, so the marker goes to 487 px.
                v = div2 * (romValue - jirouone);

                if (romValue > jirouone && romValue <= jiroutwo) {
                    layPosition2 = (int) v;
                } else {
                    layPosition2 = lay2.getWidth();
                }

                if (romValue > jirouone && romValue <= jiroutwo) {
                    // Relies on the first segment's listener having already stored layPosition1 by
                    // the time this one runs.
                    imgPositionSet(layPosition1 + layPosition2);
                }

            }
        });

        lay5.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay5.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The third segment spans from jiroutwo up to 70.
                double div5 = div(lay5.getWidth(), 70 - jiroutwo, 4);
                double v = 0;
                // Above 70, the marker is pinned 20 px short of the segment's right edge instead
                // of running past it.
                if (romValue > 70) {//如果是超出最大值
                    layPosition5 = lay5.getWidth() - 20;
                } else {
                    v = div5 * (romValue - jiroutwo);
                    layPosition5 = (int) v;
                }

                if (romValue > jiroutwo) {
                    imgPositionSet(layPosition1 + layPosition2 + layPosition5);
                }
            }
        });

    }

    //图像改变位置
    public void imgPositionSet(final int position) {
        // The work waits for img1's next layout pass. The listener removes itself first, so the
        // layout request caused by setLayoutParams below does not run it again.
        img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Uses the same ranges as the bar: up to jirouone, up to jiroutwo, and above. A
                // value of 0 or below matches no branch, which leaves the text and face unchanged,
                // though the margin is still applied.
                if (romValue > 0 && romValue <= jirouone) {
                    data_detail_shuoming.setText("体内的肌肉含量不足。增加肌肉量能让您更快的消耗热量，以最健康的方式减掉多余脂肪。合理的饮食，适量的运动，能够增加肌肉含量。");
                    img1.setBackground(getResources().getDrawable(R.mipmap.redface));
                } else if (romValue > jirouone && romValue <= jiroutwo) {
                    data_detail_shuoming.setText("体内的肌肉含量标准，身体匀称健康，请您保持锻炼");
                    img1.setBackground(getResources().getDrawable(R.mipmap.greenface));
                } else if (romValue > jiroutwo) {
                    data_detail_shuoming.setText("体内肌肉结量比较充足，请继续保持适当的运动量和合理的饮食");
                    img1.setBackground(getResources().getDrawable(R.mipmap.greenface));
                }

                // Copies img1's current size into new params so that only the left margin, the
                // marker's position in pixels, changes.
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(img1.getLayoutParams());
                margin.setMargins(position, 0, 0, 0);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
                img1.setLayoutParams(layoutParams);
            }
        });
    }


    /*
     * 提供精确的小数位四舍五入处理
     */
    public double div(Integer v1, Integer v2, int scale) {
        // Builds BigDecimals from the decimal strings and divides to scale places, rounding half
        // up, so div(400, 30, 4) gives 13.3333. A zero divisor throws ArithmeticException.
        BigDecimal b1 = new BigDecimal(Integer.toString(v1));
        BigDecimal b2 = new BigDecimal(Integer.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


}
