/*
 * Shows a bone-mass detail screen. It reads a measured value from the intent and picks a standard
 * band (gulingone to gulingtwo) from the stored user's sex and weight. It then places a marker
 * image along a three-part bar once the layouts have been measured. Each segment's global-layout
 * listener works out its own pixel offset, and the segment whose range holds the value calls
 * imgPositionSet. imgPositionSet waits for img1's next layout, then sets the face image, the left
 * margin and the explanation text. The offsets only add up correctly if lay1's listener has run
 * before lay2's, and lay2's before lay5's.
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

@ContentView(R.layout.activity_fat_data_bm)
public class BodyFatBmDataValueActivity extends BaseStatusBarActivity {

    /**
     * Bar segments: lay1 covers 0 up to gulingone, lay2 covers the standard band, and lay5 covers
     * gulingtwo up to 4.
     */
    private LinearLayout lay1, lay2, lay5;
    private ImageView img1;

    @ViewInject(R.id.data_detail_img)
    private ImageView data_detail_img;
    @ViewInject(R.id.data_detail_shuoming)
    private TextView data_detail_shuoming;
    @ViewInject(R.id.data_detail_citiao)
    private TextView data_detail_citiao;
    @ViewInject(R.id.data_detail_baike)
    private TextView data_detail_baike;
    @ViewInject(R.id.guling_one)
    private TextView guling_one;
    @ViewInject(R.id.guliang_two)
    private TextView guliang_two;

    /**
     * Pixel offsets added up segment by segment; the lay2 and lay5 listeners read the earlier
     * offsets.
     */
    private int layPosition1 = 0;
    private int layPosition2 = 0;
    private int layPosition5 = 0;
    private double bmValue = 0;
    /**
     * The band bounds stay at 0.00 until caculateGuLiang sets them.
     */
    private double gulingone = 0.00;
    private double gulingtwo = 0.00;

    @Override
    public void initView(String title) {
        // The title argument is ignored and a fixed title is used.
        super.initView("骨量指标详情");
        // These two calls must run before the layout listeners are added, because the listeners
        // read bmValue, gulingone and gulingtwo.
        fatValueRequest();
        caculateGuLiang();
        initDetailText();
        initWeightBmiSeekProgressView();
    }

    public void fatValueRequest() {
        String fatString = getIntent().getStringExtra("fatValue");
        // Throws if the "fatValue" extra is missing or not numeric. The fraction is kept, so "2.9"
        // is compared with the one-decimal bands below as 2.9.
        bmValue = Double.valueOf(fatString);
    }

    public void initDetailText() {
        data_detail_img.setImageResource(R.mipmap.guliangimg);
        data_detail_citiao.setText("骨量就是矿物质在骨骼中所含有的量,也就是指钙质等的量。正确的说法是“骨盐量”。骨骼是支撑身体的重要支架,掌握自己的骨量,注意补充流失的钙质,加强骨骼的密度,是必须长期坚持的健康之道。");
        data_detail_baike.setText("骨量支撑着整个身体,起着保护内脏和大脑的作用。它和其他人体成分一样每时每刻都在变化,在不断的进行新陈代谢,通过人体供给的钙质来维持其生长和发育。由于骨骼和肌肉关系密切,过瘦和运动不足都会令骨量减少。增加骨量,另一方面来说就是合理的补充钙:尽量通过改善饮食结构,达到从天然食品中获取足量钙的目的。");
    }


    public void caculateGuLiang() {
        MlmmUserModel mlmmUserModel = commonPreferences.getMlmmUserModel(this, "usermodel", "mlmmuser");
        int sex = mlmmUserModel.getSex();
        int weight = mlmmUserModel.getWeight();
        // A sex of 1 uses the first table and any other value uses the second. The final branch of
        // each table catches every remaining weight, so a band is always set. For sex 1 and weight
        // 60, the strict < 60 check fails, which gives 2.8 to 3.0.
        if (sex == 1) {
            if (weight < 60) {
                gulingone = 2.4;
                gulingtwo = 2.6;
            } else if (weight >= 60 && weight < 75) {
                gulingone = 2.8;
                gulingtwo = 3.0;
            } else if (weight >= 75) {
                gulingone = 3.1;
                gulingtwo = 3.3;
            }
        } else {
            if (weight < 45) {
                gulingone = 1.7;
                gulingtwo = 1.9;
            } else if (weight >= 45 && weight < 60) {
                gulingone = 2.1;
                gulingtwo = 2.3;
            } else if (weight >= 60) {
                gulingone = 2.4;
                gulingtwo = 2.6;
            }
        }

        // Concatenating the double gives text such as "2.4" or "3.0".
        guling_one.setText("" + gulingone);
        guliang_two.setText("" + gulingtwo);
    }


    public void initWeightBmiSeekProgressView() {
        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);
        lay5 = findViewById(R.id.lay5);
        img1 = findViewById(R.id.img1);

        ViewTreeObserver vto1 = lay1.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the offset is computed only once, on the first
                // layout pass after it is added.
                lay1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Pixels per unit. Width 240 with gulingone 2.4 gives 100, so bmValue 2 gives 200
                // - 10 = 190.
                double lay1Width = div(lay1.getWidth(), gulingone, 4);
                double layWithShow1 = (bmValue + 0) * lay1Width;
                // If the value lies above this segment, lay1 contributes its full width, so later
                // segments start from its end. The marker is placed here only when the value falls
                // in this segment.
                if (bmValue <= gulingone) {
                    // A value of 0 gives an offset of -10.
                    layPosition1 = (int) layWithShow1 - 10;
                } else {
                    layPosition1 = lay1.getWidth();
                }
                if (bmValue <= gulingone) {
                    imgPositionSet(layPosition1);
                }
            }
        });

        ViewTreeObserver vto2 = lay2.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay2.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // The span is always 0.2 in the tables. Width 200 gives 1000 px per unit, so
                // bmValue 3 with gulingone 2.8 gives 200 - 10 = 190.
                double lay1Width = div(lay2.getWidth(), gulingtwo - gulingone, 4);
                double layWithShow2 = (bmValue - gulingone) * lay1Width;
                // As with lay1, a value past gulingtwo makes this segment contribute its full
                // width. A value at or below gulingone leaves its offset unused.
                if (bmValue > gulingone && bmValue <= gulingtwo) {
                    layPosition2 = (int) layWithShow2 - 10;
                } else {
                    layPosition2 = lay2.getWidth();
                }
                if (bmValue > gulingone && bmValue <= gulingtwo) {
                    imgPositionSet(layPosition1 + layPosition2);
                }
            }
        });

        ViewTreeObserver vto5 = lay5.getViewTreeObserver();
        vto5.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay5.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The divisor 4 - gulingtwo is at least 0.7, because gulingtwo is at most 3.3.
                double lay5Width = div(lay5.getWidth(), (4 - gulingtwo), 4);
                double layWithShow5;
                // Values above 4 are clamped. For example, width 100 gives an offset of 80.
                if (bmValue > 4) {
                    layPosition5 = lay5.getWidth() - 20;
                } else {
                    // With gulingtwo 3.0 and width 100 there are 100 px per unit, so bmValue 4
                    // gives 100.
                    layWithShow5 = lay5Width * (bmValue - gulingtwo);
                    layPosition5 = (int) layWithShow5;
                }
                // layPosition5 is computed for every value but is used only when the value is
                // above the band.
                if (bmValue > gulingtwo) {
                    imgPositionSet(layPosition1 + layPosition2 + layPosition5);
                }
            }
        });

    }

    public void imgPositionSet(final int position) {
        // The margin and text are applied on img1's next layout pass, not immediately.
        ViewTreeObserver vtoImg = img1.getViewTreeObserver();
        vtoImg.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int biaoZhunLevel = 0;
                // When bmValue is 0 or less, no background is set and the level stays 0.
                if (bmValue > 0 && bmValue <= gulingone) {
                    img1.setBackground(getResources().getDrawable(R.mipmap.redface));
                } else if (bmValue > gulingone && bmValue <= gulingtwo) {
                    biaoZhunLevel = 1;
                    img1.setBackground(getResources().getDrawable(R.mipmap.greenface));
                } else if (bmValue > gulingtwo) {
                    biaoZhunLevel = 2;
                    img1.setBackground(getResources().getDrawable(R.mipmap.greenface));
                }
                // The new RelativeLayout params take width, height and margins. The left margin is
                // the summed offset in pixels from the start of the bar.
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(img1.getLayoutParams());
                layoutParams.setMargins(position, 0, 0, 0);
                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(layoutParams);
                img1.setLayoutParams(linearParams);
                setShuoMingData(biaoZhunLevel);
            }
        });
    }

    /**
     * A level other than 0, 1 or 2 leaves the text unchanged.
     */
    public void setShuoMingData(int biaozhun) {
        if (biaozhun == 0) {
            data_detail_shuoming.setText("您的骨量水平偏低，建议补充含钙丰富的食品，均衡饮食，进行适量运动，有助于钙质的吸收");
        } else if (biaozhun == 1) {
            data_detail_shuoming.setText("您的骨量水平标准，骨量在短期内不会出现明显变化，您只要保证健康的饮食和适当的锻炼，就可以维持稳定的骨量水平。");
        } else if (biaozhun == 2) {
            data_detail_shuoming.setText("您的骨量水平高于标准水平，这说明您的生活习惯比较健康，营养摄入均衡。继续保持良好的生活习惯，有助于保持良好的骨量水平。");
        }
    }

    /**
     * Both operands are turned into decimals through their string forms, so 2.4 is divided as
     * exactly 2.4. The result is rounded half up to scale places: 240 / 2.4 gives 100.0000. A zero
     * divisor throws ArithmeticException, but the band tables keep every divisor above zero.
     */
    public double div(Integer v1, Double v2, int scale) {
        BigDecimal b1 = new BigDecimal(Integer.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
