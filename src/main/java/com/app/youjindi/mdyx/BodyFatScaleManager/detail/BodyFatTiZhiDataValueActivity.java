/*
 * Shows a body-fat detail screen: it reads the value from the "fatValue" intent extra, picks three
 * thresholds from the stored user's sex and age, and fills fixed text. It then places a marker
 * image along four bars. Each bar's layout listener waits until the bar has a width and scales the
 * value inside that bar's band. It adds the full widths of the bars to its left, which are kept in
 * the layPosition fields. imgPositionSet then picks the text and face image for the band and sets
 * the marker's left margin.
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

@ContentView(R.layout.activity_fat_data_tizhi)
public class BodyFatTiZhiDataValueActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.data_detail_img)
    private ImageView data_detail_img;
    @ViewInject(R.id.data_detail_citiao)
    private TextView data_detail_citiao;
    @ViewInject(R.id.data_detail_baike)
    private TextView data_detail_baike;
    @ViewInject(R.id.data_detail_shuoming)
    private TextView data_detail_shuoming;

    private LinearLayout lay1, lay2, lay3, lay5;
    private ImageView img1;
    private int layPosition1 = 0, layPosition2 = 0, layPosition3 = 0, layPosition5 = 0;

    @ViewInject(R.id.tizhi_one)
    private TextView tizhi_one;
    @ViewInject(R.id.tizhi_two)
    private TextView tizhi_two;
    @ViewInject(R.id.tizhi_three)
    private TextView tizhi_three;

    private double tizhiValue = 0;

    @Override
    public void initView(String title) {
        // The title argument is ignored and a fixed title is passed instead. The value and
        // thresholds are set here, before the listeners are registered, because those listeners
        // read these fields when layout completes.
        super.initView("体脂率指标详情");
        fatValueRequest();
        caculateTiZhi();
        initDetailText();
        initWeightBmiSeekProgressView();
    }

    /**
     * These are the band edges in percent, in rising order. Each bar's scale divides by the gap
     * between two edges, and those gaps are never zero.
     */
    int tizhione = 0, tizhitwo = 0, tizhithree = 0;

    // Body fat thresholds depend on the user's sex and age
    public void caculateTiZhi() {
        // The user model must be present, because getSex and getAge are called on it directly.
        // Only sex 1 takes the lower set of edges, and any other value takes the higher set. For
        // example, sex 1 at age 30 gets 11, 22 and 27.
        MlmmUserModel model = commonPreferences.getMlmmUserModel(this, "usermodel", "mlmmuser");
        int sex = model.getSex();
        int age = model.getAge();
        if (sex == 1) {
            if (age < 30) {
                tizhione = 10;
                tizhitwo = 21;
                tizhithree = 26;
            } else {
                tizhione = 11;
                tizhitwo = 22;
                tizhithree = 27;
            }
        } else {
            if (age < 30) {
                tizhione = 20;
                tizhitwo = 31;
                tizhithree = 38;
            } else {
                tizhione = 21;
                tizhitwo = 32;
                tizhithree = 39;
            }
        }
        // Concatenating with "" passes a String, since setText(int) would treat the number as a
        // resource id.
        tizhi_one.setText("" + tizhione);
        tizhi_two.setText("" + tizhitwo);
        tizhi_three.setText("" + tizhithree);
    }

    public void fatValueRequest() {
        String fatValue = getIntent().getStringExtra("fatValue");
        // The fraction is kept, so "21.8" is above 21, the end of the second band for sex 1 under
        // 30. The extra must be a numeric string, because null or text makes Double.valueOf throw.
        tizhiValue = Double.valueOf(fatValue).doubleValue();
    }

    public void initDetailText() {
        data_detail_img.setImageResource(R.mipmap.tizhongimg);
        data_detail_citiao.setText("身体脂肪包含皮下脂肪和内脏脂肪,身体脂肪率是指体重中身体脂肪所占的比例。" +
                "测量脂肪率比单纯的只测量体重更能反映我们身体的脂肪水平(肥胖程度)。体脂肪超出正常范围称之为“肥胖”。");
        data_detail_baike.setText("在一般的情况下(没有外力的作用,比如抽脂),身体自身的脂肪分解是没有那么快的。如果超过这个速度," +
                "则你减的更多的是水分或者肌肉。如果每周体重下降超过2斤,通常就意味着瘦肌肉组织也被分解了而这时,你的新陈代谢会下降" +
                "(或者亲乱),也就是说,在你安静不动的情况下,你的身体消耗会变少。所以从持续减肥和保持体形的角度来说,即使从表面上看" +
                "来,你的减肥效果还不错,但是如果不补充流失肌肉的话,持续的減肥和保持体重都会变得更困难。");
    }

    // Places the marker image along the four segment bars according to the body fat value
    public void initWeightBmiSeekProgressView() {
        // Each listener removes itself after its first call, so the marker is placed once. A later
        // bar's sum uses the layPosition values of the bars to its left, so those listeners must
        // already have run in the same pass. For sex 1 under 30 (edges 10, 21, 26), bars 200 px
        // wide and a value of 21.8, the first two bars each add 200 px. The third bar gives 200/5
        // = 40 px per unit, times 0.8, which is 32 px, so the marker sits at 432.
        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);
        lay3 = findViewById(R.id.lay3);
        lay5 = findViewById(R.id.lay5);

        img1 = findViewById(R.id.img1);

        ViewTreeObserver vto1 = lay1.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // This is the pixels per unit for the band from 0 to tizhione. Any value past this
                // band counts this bar at its full width.
                double value1 = div(lay1.getWidth(), tizhione, 4);
                double position = value1 * (tizhiValue - 0);
                if (tizhiValue <= tizhione) {
                    layPosition1 = (int) position;
                } else {
                    layPosition1 = lay1.getWidth();
                }
                if (tizhiValue <= tizhione) {
                    imgPositionSet(layPosition1);
                }
            }
        });

        ViewTreeObserver vto2 = lay2.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The value is measured from tizhione, so it counts only its share inside this
                // band. For example, 200 px over 11 units gives 18.1818.
                double value2 = div(lay2.getWidth(), tizhitwo - tizhione, 4);

                double position2 = value2 * (tizhiValue - tizhione);

                if (tizhiValue > tizhione && tizhiValue <= tizhitwo) {
                    layPosition2 = (int) position2;
                } else {
                    layPosition2 = lay2.getWidth();
                }

                if (tizhiValue > tizhione && tizhiValue <= tizhitwo) {
                    imgPositionSet(layPosition2 + layPosition1);
                }
            }
        });

        ViewTreeObserver vto3 = lay3.getViewTreeObserver();
        vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The width is split over the tizhitwo to tizhithree gap. With edges 21 and 26
                // that is 5 units, so a 200 px bar gives 40 px per unit.
                double value3 = div(lay3.getWidth(), tizhithree - tizhitwo, 4);

                double position3 = value3 * (tizhiValue - tizhitwo);

                if (tizhiValue > tizhitwo && tizhiValue <= tizhithree) {
                    layPosition3 = (int) position3;
                } else {
                    layPosition3 = lay3.getWidth();
                }

                if (tizhiValue > tizhitwo && tizhiValue <= tizhithree) {
                    imgPositionSet(layPosition2 + layPosition1 + layPosition3);
                }
            }
        });

        ViewTreeObserver vto5 = lay5.getViewTreeObserver();
        vto5.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay5.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The last bar runs from tizhithree up to a cap of 50. A value above 50 pins the
                // marker at this bar's full width. For edge 26 and a 200 px bar, the scale is
                // 200/24 = 8.3333.
                double value5 = div(lay5.getWidth(), 50 - tizhithree, 4);
                if (tizhiValue > 50) {
                    layPosition5 = lay5.getWidth();
                } else {
                    layPosition5 = (int) (value5 * (tizhiValue - tizhithree));
                }
                // Values at or below tizhithree also reach this line and give a negative
                // layPosition5. The check here stops that value from being used.
                if (tizhiValue > tizhithree) {
                    imgPositionSet(layPosition2 + layPosition1 + layPosition3 + layPosition5);
                }
            }
        });

    }


    public void imgPositionSet(final int position) {
        // The listener waits for the next layout of the marker image before it changes the text,
        // the background and the margin. For a value of 0 or less, no branch below matches, so
        // only the margin is set.
        ViewTreeObserver vto5 = img1.getViewTreeObserver();
        vto5.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (tizhiValue > 0 && tizhiValue <= tizhione) {
                    data_detail_shuoming.setText("体脂肪水平偏低，处于危险区间。脂肪是维持人体新陈谢和运动的能量物质，过多/过少都不利于健康，" +
                            "建议均衡搭配饮食，适当增加卡路里摄入量");
                    img1.setBackground(getResources().getDrawable(R.mipmap.blueface));
                } else if (tizhiValue > tizhione && tizhiValue <= tizhitwo) {
                    data_detail_shuoming.setText("体脂肪水平标准。保持健康规律作息，注意保持摄入足够水分，增加代谢，有利于保持健康标准体脂率");
                    img1.setBackground(getResources().getDrawable(R.mipmap.greenface));
                } else if (tizhiValue > tizhitwo && tizhiValue <= tizhithree) {
                    data_detail_shuoming.setText("体脂肪水平偏高，处于危险区间。脂肪是维持人体新陈谢和运动的能量物质，" +
                            "过多/过少都不利于健康，请注意控制高油高脂食物的摄入，并且多做运动");
                    img1.setBackground(getResources().getDrawable(R.mipmap.orangeface));
                } else if (tizhiValue > tizhithree) {
                    data_detail_shuoming.setText("体脂肪水平严重偏高，处于危险区间。脂肪是维持人体新陈谢和运动的能量物质，" +
                            "过多/过少都不利于健康，请注意控制高油高脂食物的摄入，并且多做运动");
                    img1.setBackground(getResources().getDrawable(R.mipmap.redface));
                }
                // The new parameters keep the image's width and height and take this left offset,
                // which is counted in pixels from the start of the bars.
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(img1.getLayoutParams());
                margin.setMargins(position, 0, 0, 0);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
                img1.setLayoutParams(layoutParams);
            }
        });
    }


    public double div(Integer i, Integer j, int k) {
        // The two ints go through BigDecimal and are rounded half up to k decimal places. For
        // example, div(200, 11, 4) gives 18.1818. A divisor of 0 would make divide throw, and the
        // callers never pass one.
        BigDecimal b1 = new BigDecimal(Integer.toString(i));
        BigDecimal b2 = new BigDecimal(Integer.toString(j));
        return b1.divide(b2, k, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


}
