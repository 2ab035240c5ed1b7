/*
 * Shows a detail screen for one body-composition value passed in the launching Intent. The value
 * and a two-number normal range, chosen by the stored user's sex, are loaded first because the
 * layout callbacks read those fields later. The screen then fills in fixed explanatory text. A bar
 * is built from three segments: at or below the lower bound, between the two bounds, and above the
 * upper bound up to 40. Once layout has measured the segments, the marker image is placed by
 * adding the pixel lengths of the segments it passes, and its face image and advice text are
 * chosen by band.
 */
package com.app.youjindi.mdyx.BodyFatScaleManager.detail;

import android.content.Intent;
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
 * 体脂肪测量
 * 蛋白质指标
 */

@ContentView(R.layout.activity_fat_data_pp)
public class BodyFatPPDataValueActivity extends BaseStatusBarActivity {

    /**
     * These show the lower and upper bounds that caculatePP picks.
     */
    @ViewInject(R.id.pp_one)
    private TextView pp_one;
    @ViewInject(R.id.pp_two)
    private TextView pp_two;

    /**
     * Pixel lengths are filled in by the layout listeners. The marker offset set by the lay2 and
     * lay5 listeners adds in the lengths stored by the earlier segments.
     */
    private int layPosition1 = 0;   //进度条的长度
    private int layPosition2 = 0;
    private int layPosition5 = 0;

    private double ppValue = 0;       //指标数值，用作进度条的进度参数
    /**
     * These are the lower and upper bounds of the middle band, set by caculatePP before any layout
     * callback reads them.
     */
    int ppone = 0;
    int pptwo = 0;

    @ViewInject(R.id.data_detail_img)
    private ImageView data_detail_img;
    @ViewInject(R.id.data_detail_citiao)
    private TextView data_detail_citiao;
    @ViewInject(R.id.data_detail_baike)
    private TextView data_detail_baike;
    @ViewInject(R.id.data_detail_shuoming)
    private TextView data_detail_shuoming;

    //设置蛋白质的进度条
    private LinearLayout lay1;
    private LinearLayout lay2;
    private LinearLayout lay5;
    private ImageView img1;

    @Override
    public void initView(String title) {

        // The title argument is ignored and a fixed title is passed instead.
        super.initView("蛋白质指标详情");

        // The value and the range must be set before the listeners registered by the last call
        // compute any widths.
        fatValueRequest();         //获取到指标的数值
        caculatePP();
        initDetailText();
        initWeightBmiSeekProgressView();
    }

    public void fatValueRequest() {
        Intent intent = getIntent();
        String getFat = intent.getStringExtra("fatValue");
        // The fraction is kept, so "15.8" stays 15.8. A missing or non-numeric extra throws before
        // anything is shown.
        ppValue = Double.valueOf(getFat).doubleValue();
    }

    /**
     * 根据性别，计算蛋白质范围
     */
    public void caculatePP() {

        // Sex code 1 gets 16–18 and every other code gets 14–16. Both ranges are two units wide,
        // so the middle-segment divisor is never zero.
        if (commonPreferences.getMlmmUserModel(this, "usermodel", "mlmmuser").getSex() == 1) {
            ppone = 16;
            pptwo = 18;
        } else {
            ppone = 14;
            pptwo = 16;
        }

        // Adding an empty string turns the int into text.
        pp_one.setText(ppone + "");
        pp_two.setText(pptwo + "");

    }


    /**
     * 设置详情文字
     */
    public void initDetailText() {

        data_detail_img.setImageResource(R.mipmap.danbaizhiimg);

        String citiao = "蛋白质是组成人体细胞、组织的重要成分,约占人体全部质量的18%。" +
                "机体所有重要的组成部分都需要蛋白质的参与,它是生命活动的主要承担者。" +
                "蛋白质大量包含在肌肉细胞内,是反映被检测者营养状态,身体发育和健康程度的主要因素。";

        String baike = "尽量补充完全蛋白,这类蛋白是对人体最有益的,其中大豆是最好的蛋白质来源。" +
                "种类不全的叫不完全蛋白,例如肉皮中的胶质蛋白等。" +
                "将这两类蛋白搭配食用,使所含氨基酸相互补充,才能更适合人体需求。";

        data_detail_citiao.setText(citiao);         //释义
        data_detail_baike.setText(baike);           //百科

    }

    /**
     * 计算进度条的长度
     */
    public void initWeightBmiSeekProgressView() {


        /**
         * 计算各段的视图长度
         */
        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);
        lay5 = findViewById(R.id.lay5);
        img1 = findViewById(R.id.img1);

        // A view's width is 0 until it is laid out. The listener therefore waits for the first
        // layout and removes itself, so each segment is measured once.
        lay1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay1.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // One unit of the first segment covers 0 up to ppone. With a 320px lay1,
                // ppone 16 and a value of 8: 320/16 = 20.0, times 8 = 160px.
                double width1 = div((lay1.getWidth()), ppone, 4) * (ppValue + 0);
                // A value beyond the first segment fills it completely, so later offsets start at
                // its right edge.
                if (ppValue <= ppone) {
                    layPosition1 = (int) (width1);
                } else {
                    layPosition1 = lay1.getWidth();
                }

                if (ppValue <= ppone) {
                    imgPositionSet(layPosition1);
                }
            }
        });


        lay2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay2.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // The middle segment covers ppone to pptwo, which is always 2 units wide.
                // With a 200px lay2, range 16–18 and a value of 17: 100.0 × 1 = 100px.
                double width2 = div((lay2.getWidth()), pptwo - ppone, 4) * (ppValue - ppone);
                // With range 16–18 and a value of 20, layPosition2 is the full segment width.
                if (ppValue > ppone && ppValue <= pptwo) {
                    layPosition2 = (int) (width2);
                } else {
                    layPosition2 = lay2.getWidth();
                }

                if (ppValue > ppone && ppValue <= pptwo) {
                    imgPositionSet(layPosition1 + layPosition2);
                }
            }
        });

        lay5.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay5.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int totalWidth = 40;
                // The last segment runs from pptwo up to a fixed 40. Values above 40 are pinned
                // to the segment's right end.
                double width3 = div((lay5.getWidth()), totalWidth - pptwo, 4);
                // With pptwo 18 and a 220px lay5, each unit is 220/22 = 10.0px, so a value of 25
                // gives 70px.
                if (ppValue > totalWidth) {
                    layPosition5 = lay5.getWidth();
                } else {
                    layPosition5 = (int) (width3 * (ppValue - pptwo));
                }

                // Here the marker offset is the sum of all three segment lengths.
                if (ppValue > pptwo) {
                    imgPositionSet(layPosition1 + layPosition2 + layPosition5);
                }

            }
        });

    }

    /**
     * Waits for img1 to be laid out, then picks the advice text and face image by band. The bands
     * are above 0 up to ppone, above ppone up to pptwo, and above pptwo. The image is then moved
     * to the given left offset in pixels. A value of 0 or below matches no band, so the text and
     * image stay unchanged, but the image is still moved.
     */
    public void imgPositionSet(final int position) {

        img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                div((img1.getWidth()), 2, 4);

                if (ppValue > 0 && ppValue <= ppone) {
                    data_detail_shuoming.setText("您的蛋白水平偏低。缺乏蛋白质会引起免疫力下降、肌肉无力和贫血。建议你保持健康饮食，不过分节食，补充足够的营养。");
                    img1.setBackground(getResources().getDrawable(R.mipmap.blueface));
                } else if (ppValue > ppone && ppValue <= pptwo) {
                    data_detail_shuoming.setText("您的蛋白水平比例充足，请继续保持，同时也要防止过度摄入，蛋白质过度摄入也会在体内转化成脂肪，造成脂肪堆积。");
                    img1.setBackground(getResources().getDrawable(R.mipmap.greenface));
                } else if (ppValue > pptwo) {
                    data_detail_shuoming.setText("您的蛋白水平优于标准水平，继续保持良好的作息、均衡的饮食，更有助于蛋白质的吸收。");
                    img1.setBackground(getResources().getDrawable(R.mipmap.yellowface));
                }

                // Copying the current params keeps the image's width and height. Wrapping them as
                // RelativeLayout params lets the left margin carry the pixel offset.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(img1.getLayoutParams());
                params.setMargins(position, 0, 0, 0);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(params);
                img1.setLayoutParams(params1);

            }
        });
    }

    /**
     * 提供精确的除法运算方法div
     *
     * @param v1:被除数
     * @param v2:除数
     * @param scale:精确范围
     * @return 两个参数的商
     */
    public double div(Integer v1, Integer v2, int scale) {
        // Both ints go through their string form into BigDecimal for exact decimal division,
        // rounded half-up to scale places. For example, 200/3 at scale 4 gives 66.6667. A null
        // argument fails while unboxing.
        BigDecimal b1 = new BigDecimal(Integer.toString(v1));
        BigDecimal b2 = new BigDecimal(Integer.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
