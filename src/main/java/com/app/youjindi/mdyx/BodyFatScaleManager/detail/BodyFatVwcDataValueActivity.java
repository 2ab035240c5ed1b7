/*
 * Shows a body water reading, passed in the launching intent, against two bounds that depend on
 * the stored user's sex, and places a face marker along a three-segment bar. initView parses the
 * reading, sets the bounds and explanation text, then registers one-shot layout listeners on each
 * segment. Each segment listener stores its pixel offset in a shared field, and later segments add
 * the earlier offsets to find the marker's x position. If lay1's listener has not run yet,
 * layPosition1 is still 0 when lay2's listener reads it. imgPositionSet then picks the advice text
 * and face icon and applies the offset as a left margin.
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

/*
    身体水分数据展示界面
 */
@ContentView(R.layout.activity_fat_data_vwc)
public class BodyFatVwcDataValueActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.data_detail_img)
    private ImageView data_detail_img;
    @ViewInject(R.id.data_detail_citiao)
    private TextView data_detail_citiao;
    @ViewInject(R.id.data_detail_baike)
    private TextView data_detail_baike;
    @ViewInject(R.id.data_detail_shuoming)
    private TextView data_detail_shuoming;
    @ViewInject(R.id.shuifen_one)
    private TextView shuifen_one;
    @ViewInject(R.id.shuifen_two)
    private TextView shuifen_two;

    /**
     * Segment containers and the marker image, looked up in initWeightBmiSeekProgressView rather
     * than injected.
     */
    private LinearLayout lay1, lay2, lay5;
    private ImageView img1;

    /**
     * Pixel offsets written by the segment listeners. A segment that the reading lies beyond
     * stores its full width, so the sum of the offsets gives the marker position.
     */
    private int layPosition1 = 0;
    private int layPosition2 = 0;
    private int layPosition5 = 0;

    private double vwcValue = 0;

    /**
     * Lower and upper bound of the standard range, filled by caculateVwc: 55/65 for sex 1,
     * otherwise 45/55.
     */
    int shuifenone = 0;
    int shuifentwo = 0;

    @Override
    public void initView(String title) {
        // The title argument is ignored and a fixed title is passed up instead.
        super.initView("水分指标详情");
        // Must run before the layout listeners below, which read vwcValue and the two thresholds
        // when the views are first laid out.
        fatValueRequest();
        caculateVwc();
        initDetailText();
        initWeightBmiSeekProgressView();
    }

    //计算标准水分
    public void caculateVwc() {
        // Only sex value 1 takes the male bounds; any other value takes the female ones.
        if (commonPreferences.getMlmmUserModel(this, "usermodel", "mlmmuser").getSex() == 1) {//男士
            shuifenone = 55;
            shuifentwo = 65;
        } else {
            shuifenone = 45;
            shuifentwo = 55;
        }
        // Concatenating with an empty string turns the int into text for setText.
        shuifen_one.setText("" + shuifenone );
        shuifen_two.setText("" + shuifentwo);
    }

    public void fatValueRequest() {
        String value = getIntent().getStringExtra("fatValue");
        // Throws if the "fatValue" extra is missing or not numeric. The fraction is kept, so
        // "58.7" stays 58.7.
        vwcValue = Double.valueOf(value).doubleValue();
    }

    public void initDetailText() {
        data_detail_img.setImageResource(R.mipmap.tizhongimg);
        data_detail_citiao.setText("身体水分有着输送营养成分,回收废物,保持体温等重要技能。水分率男性比女性高,随着年龄增加有減少倾向。体脂多的人水分少。一天之中因水分的摄取和身体活动以及身体状况不好等多少会有点变动");
        data_detail_baike.setText("由于水分在身体中占很大比例,对水分率的测量也可以反映出你的胖瘦水平。体水分率标准平衡时,可以帮助人体排毒美肤,但当水分过多失衡会令身体浮肿甚至水中毒。减肥期间水分率测量结果的变化可以反映你的減肥方向是否正确。减肥过程中一味地降低身体水分率,反而会令身体脂肪率上升。如果在减肥的过程中出现水分大幅减少的情况,可能就意味着你的减肥方法有些偏差,应该采用更为健康的减少脂肪,而不是減少水分的减肥方法。因此,在坚持记录体水分和体脂肪变化的同时,需要用健康的方法进行减肥");
    }

    //指标区间可视化
    public void initWeightBmiSeekProgressView() {
        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);
        lay5 = findViewById(R.id.lay5);
        img1 = findViewById(R.id.img1);
        //区间1
        ViewTreeObserver observer = lay1.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the offset computation run only on the first
                // layout pass.
                lay1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Maps 0..shuifenone onto this segment's width. For example, width 300 and shuifenone
                // 55 give a factor of 5.4545, so a value of 44 lands at 240.
                double multipValue = (vwcValue + 0) * div(lay1.getWidth(), shuifenone, 4);

                // A reading above the lower bound fills this whole segment, so the next segment's
                // offset starts after it.
                if (vwcValue <= shuifenone) {
                    layPosition1 = (int) multipValue;
                } else {
                    layPosition1 = lay1.getWidth();
                }

                // The marker is placed from here only when the reading falls in this first
                // segment.
                if (vwcValue <= shuifenone) {
                    imgPositionSet(layPosition1);
                }
            }
        });

        //区间2
        ViewTreeObserver observer2 = lay2.getViewTreeObserver();
        observer2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // For example, a width of 200 with bounds 55..65 gives a factor of 20, so a
                // reading of 60 gives 100 and the marker sits at layPosition1 + 100.
                double multipValue = (vwcValue - shuifenone) * div(lay2.getWidth(), shuifentwo - shuifenone, 4);

                if (vwcValue > shuifenone && vwcValue <= shuifentwo) {
                    layPosition2 = (int) multipValue;
                } else {
                    layPosition2 = lay2.getWidth();
                }
                if (vwcValue > shuifenone && vwcValue <= shuifentwo) {
                    imgPositionSet(layPosition1 + layPosition2);
                }
            }
        });

        //区间5
        ViewTreeObserver observer5 = lay5.getViewTreeObserver();
        observer5.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay5.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The last segment spans shuifentwo..80. Values above 80 are pinned 20px short of
                // its right end.
                double multipValue = div(lay5.getWidth(), 80 - shuifentwo, 4);
                if (vwcValue > 80) {
                    layPosition5 = lay5.getWidth() - 20;
                } else {
                    layPosition5 = (int) (multipValue * (vwcValue - shuifentwo));
                }
                if (vwcValue > shuifentwo) {
                    imgPositionSet(layPosition1 + layPosition2 + layPosition5);
                }
            }
        });
    }

    //给图片设置位置
    public void imgPositionSet(final int position) {
        // Waits for the marker's own layout pass before changing its background and margins.
        ViewTreeObserver observer = img1.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                double imgW = div(img1.getWidth(), 2, 4);
                // A reading of 0 or below matches no branch, so the text and icon stay unchanged,
                // but the margin is still applied.
                if (vwcValue > 0 && vwcValue <= shuifenone) {
                    data_detail_shuoming.setText("水分处于偏低水平。身体里充足的水分能帮助您更好的消化食物和吸收养分，并促进代谢，带走身体毒素。建议您保持规律的饮食，每天八杯水，这样就可以维持正常的身体水分平衡。");
                    img1.setBackground(getResources().getDrawable(R.mipmap.redface));
                } else if (vwcValue > shuifenone && vwcValue <= shuifentwo) {
                    data_detail_shuoming.setText("水分处于标准区间，请继续保持健康的饮食习惯。");
                    img1.setBackground(getResources().getDrawable(R.mipmap.greenface));
                } else if (vwcValue > shuifentwo) {
                    data_detail_shuoming.setText("水分处于优良状态。适量饮水，适当运动，继续保持健康的饮食习惯，有助于保持良好的身体状态哦。");
                    img1.setBackground(getResources().getDrawable(R.mipmap.greenface));
                }
                // The current layout params are copied, and only the left margin is set, to the
                // summed segment offset; the other margins become 0.
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(img1.getLayoutParams());
                margin.setMargins(position, 0, 0, 0);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(margin);
                img1.setLayoutParams(lp);
            }
        });
    }


    /**
     * Divides through BigDecimal and rounds half-up to scale decimals. For example, div(300, 55,
     * 4) gives 5.4545. A divisor of 0 makes divide throw an ArithmeticException.
     */
    public double div(Integer v1, Integer v2, int scale) {
        BigDecimal b1 = new BigDecimal(Integer.toString(v1));
        BigDecimal b2 = new BigDecimal(Integer.toString(v2));
        return Double.valueOf(b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue());
    }
}
