/*
 * Estimates a daily energy target from the weight passed in the intent plus the stored sex and
 * age. It loads food categories from the server into an expandable list and tracks the energy of
 * the user's chosen portions. The face indicator on a five-segment bar follows that selected
 * total, and the save button posts the chosen foods as a plan. initView fixes the order: the
 * target is computed first because the target text and every bar threshold read needsKaLuLiNmu.
 * Requests run through request(code), then doInBackground picks the URL and onSuccess picks the
 * parser by the same code. The activity owns list, which the adapter shares, and the bar code
 * shares the selection total, cached segment widths and per-segment offsets.
 */
package com.app.youjindi.mdyx.scaleManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.CommonAdapter.OnMultiClickListener;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mainManager.model.MorAndMonWeightModel;
import com.app.youjindi.mdyx.scaleManager.model.FoodCategoryModel;
import com.app.youjindi.mdyx.scaleManager.model.StatusMessageModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.ExpandableRecyclerManager.SampleChildBean;
import com.norridor.huibase.ExpandableRecyclerManager.SampleGroupBean;
import com.norridor.huibase.ExpandableRecyclerManager.ViewProducer;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.DialogToast;
import com.norridor.huibase.util.JsonMananger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_diet_plan)
public class DietPlanActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.rvDiet_plan)
    private RecyclerView rvDiet_plan;

    @ViewInject(R.id.tvWeight_time_save)
    private TextView tvWeight_time_save;
    @ViewInject(R.id.tvDietPlan_need)
    private TextView tvDietPlan_need;

    private List<SampleGroupBean> list = new ArrayList<>();
    private DietPlaneAdapter adapter;

    @Override
    public void initView(String tittle) {
        super.initView("饮食方案");
        // Must run before initViewListener and initKaLuLiSeekProgressView, which both read
        // needsKaLuLiNmu; initBarLayView must run before initKaLuLiSeekProgressView because that
        // method writes to the views it looks up.
        caculateCurrentDayKj();
        initSecondaryListViews();
        initViewListener();
        requestListDataApi();
        initBarLayView();
        initKaLuLiSeekProgressView();
    }

    private MorAndMonWeightModel.DataDTO morData;

    public void caculateCurrentDayKj() {
        // Without the "MORINGDATA" extra no target is computed and needsKaLuLiNmu keeps its
        // default of 10.
        morData = (MorAndMonWeightModel.DataDTO) getIntent().getSerializableExtra("MORINGDATA");

        if (morData != null) {
            String userSex = commonPreferences.getUserSex();
            // The stored age is parsed as an int, so a non-numeric value throws
            // NumberFormatException here.
            int userAge = Integer.valueOf(commonPreferences.getUserAge());
            double userWeight = morData.getWeight();

            double result = 0;
            // Under 18 the dialog is shown and its confirm finishes the activity
            // (setConfirmByOneDialog); the target is left at its default.
            if (userAge < 18) {
                showOneDialog("18岁以下不建议使用饮食计划功能");
            } else {
                // Sex "1" takes the first set of coefficients and any other value takes the
                // second. Example: sex "1", age 25, weight 70 gives 15.2 * 70 + 680 = 1744. Both
                // 30 and 60 fall in the lower band of their split.
                if (userSex.equals("1")) {
                    if (userAge >= 18 && userAge <= 30) {
                        result = 15.2 * userWeight + 680;
                    } else if (userAge >= 31 && userAge <= 60) {
                        result = 11.5 * userWeight + 830;
                    } else if (userAge > 60) {
                        result = 10.4 * userWeight + 600;
                    }
                } else {
                    if (userAge >= 18 && userAge <= 30) {
                        result = 14.6 * userWeight + 450;
                    } else if (userAge >= 31 && userAge <= 60) {
                        result = 8.6 * userWeight + 830;
                    } else if (userAge > 60) {
                        result = 10.4 * userWeight + 600;
                    }
                }
                // intValue truncates toward zero, e.g. sex "2", age 40, weight 65.5 gives 8.6 *
                // 65.5 + 830 = 1393.3, stored as 1393.
                needsKaLuLiNmu = new Double(result).intValue();
            }
        } else {
            ToastUtils.showAnimToast("请先称体重");
        }
    }


    @Override
    public void setConfirmByOneDialog() {
        finish();
    }

    /**
     * 初始化基础监听事件
     */
    private void initViewListener() {
        tv_top_right.setText("我的");
        tv_top_right.setVisibility(View.VISIBLE);
        // The top-right text opens DietPlanMyActivity; OnMultiClickListener is used for this
        // button, while the save button below uses a plain listener.
        tv_top_right.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                startActivity(new Intent(mContext, DietPlanMyActivity.class));
            }
        });
        tvWeight_time_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sums the current selection into totalValue and posts the plan only if that sum
                // is non-zero.
                caculateTotalNeedValue();
            }
        });

        // Shows whatever caculateCurrentDayKj left in needsKaLuLiNmu, so it shows 10 when no
        // weight was passed or the user is under 18.
        tvDietPlan_need.setText(needsKaLuLiNmu + "");
    }

    /**
     * 需要摄取卡路里数字
     */
    private int needsKaLuLiNmu = 10;
    /**
     * Energy times portion count over every chosen food, rebuilt on each adapter callback; it
     * selects both the face colour and the indicator offset.
     */
    private double selectFoodKaLuLiNum = 0;

    /**
     * Pixel offset each segment adds to the indicator. A segment below the active one adds its
     * full width, and the active segment adds its partial offset. The face's left margin is the
     * sum up to and including the active segment.
     */
    private int layPosition1 = 0;
    private int layPosition2 = 0;
    private int layPosition3 = 0;
    private int layPosition4 = 0;
    private int layPosition5 = 0;

    private LinearLayout lay1;
    private LinearLayout lay2;
    private LinearLayout lay3;
    private LinearLayout lay4;
    private LinearLayout lay5;
    private ImageView img1;
    /**
     * Segment widths cached on first layout so refreshSeekBarFacePosition can place the indicator
     * later without waiting for layout; each stays 0 until its segment has been laid out.
     */
    private int layOneWidth = 0;
    private int layTwoWidth = 0;
    private int layThreeWidth = 0;
    private int layFourWidth = 0;
    private int layFiveWidth = 0;

    private TextView piashao_kaluli;
    private TextView biaozhun_kaluli;
    private TextView pianduo_kaluli;
    private TextView chaobiao_kaluli;

    public void initBarLayView() {
        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);
        lay3 = findViewById(R.id.lay3);
        lay4 = findViewById(R.id.lay4);
        lay5 = findViewById(R.id.lay5);
        img1 = findViewById(R.id.img1);

        piashao_kaluli = findViewById(R.id.piashao_kaluli);
        biaozhun_kaluli = findViewById(R.id.biaozhun_kaluli);
        pianduo_kaluli = findViewById(R.id.pianduo_kaluli);
        chaobiao_kaluli = findViewById(R.id.chaobiao_kaluli);
    }

    public void initKaLuLiSeekProgressView() {
        // Thresholds derive from the target. For 1744 they are 872, 1744, 2616, 3488 and 17440;
        // the first four are shown as labels. Integer division halves an odd target downward, so
        // 1745 gives 872.
        int standerOne = needsKaLuLiNmu / 2;//偏少
        int standerTwo = needsKaLuLiNmu;
        int standerThree = standerTwo + standerOne;
        int standerFour = standerThree + standerOne;
        int standerFive = standerTwo * 10;

        piashao_kaluli.setText(standerOne + "");
        biaozhun_kaluli.setText(standerTwo + "");
        pianduo_kaluli.setText(standerThree + "");
        chaobiao_kaluli.setText(standerFour + "");

        // Widths are only known after layout, so each segment measures itself in a one-shot global
        // layout listener. With no selection yet (0) segment one places the face at offset 0.
        lay1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 只需在首次布局时测量一次宽度
                lay1.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                layOneWidth = lay1.getWidth();

                // Pixels per energy unit, rounded to 4 decimals. A 200 px segment with standerOne
                // 872 gives 0.2294, so a 436 selection lands at about 100 px.
                double oneBlueKaLu = div(lay1.getWidth(), standerOne, 4);
                double onePos = oneBlueKaLu * selectFoodKaLuLiNum; //选择食物的卡路里数字

                // A selection past this segment's upper bound counts the whole segment width
                // toward later offsets.
                if (selectFoodKaLuLiNum <= standerOne) {
                    layPosition1 = (int) onePos;
                } else {
                    layPosition1 = lay1.getWidth();
                }

                if (selectFoodKaLuLiNum <= standerOne) {
                    imgPositionSet(layPosition1);
                }
            }
        });

        lay2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 只需在首次布局时测量一次宽度
                lay2.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                layTwoWidth = lay2.getWidth();

                // Same scheme for the second segment, measured from standerOne; a selection of
                // 1308 with target 1744 sits halfway across it.
                double active = div(lay2.getWidth(), (standerTwo - standerOne), 4);
                double pos = active * (selectFoodKaLuLiNum - standerOne);
                if (selectFoodKaLuLiNum > standerOne && selectFoodKaLuLiNum <= standerTwo) {
                    layPosition2 = (int) pos;
                } else {
                    layPosition2 = lay2.getWidth();
                }

                if (selectFoodKaLuLiNum > standerOne && selectFoodKaLuLiNum <= standerTwo) {
                    imgPositionSet((layPosition1 + layPosition2));
                }
            }
        });

        lay3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 只需在首次布局时测量一次宽度
                lay3.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                layThreeWidth = lay3.getWidth();

                double active = div(lay3.getWidth(), (standerThree - standerTwo), 4);
                double pos = active * (selectFoodKaLuLiNum - standerTwo);
                if (selectFoodKaLuLiNum > standerTwo && selectFoodKaLuLiNum <= standerThree) {
                    layPosition3 = (int) pos;
                } else {
                    layPosition3 = lay3.getWidth();
                }

                if (selectFoodKaLuLiNum > standerTwo && selectFoodKaLuLiNum <= standerThree) {
                    imgPositionSet((layPosition1 + layPosition2 + layPosition3));
                }
            }
        });

        lay4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 只需在首次布局时测量一次宽度
                lay4.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                layFourWidth = lay4.getWidth();

                double active = div(lay4.getWidth(), (standerFour - standerThree), 4);
                double pos = active * (selectFoodKaLuLiNum - standerThree);
                if (selectFoodKaLuLiNum > standerThree && selectFoodKaLuLiNum <= standerFour) {
                    layPosition4 = (int) pos;
                } else {
                    layPosition4 = lay4.getWidth();
                }

                if (selectFoodKaLuLiNum > standerThree && selectFoodKaLuLiNum <= standerFour) {
                    imgPositionSet((layPosition1 + layPosition2 + layPosition3 + layPosition4));
                }
            }
        });

        lay5.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 只需在首次布局时测量一次宽度
                lay5.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                layFiveWidth = lay5.getWidth();

                // The last segment spans standerFour up to ten times the target. Beyond
                // standerFive the face is pinned 20 px short of the segment's end.
                double active = div(lay5.getWidth(), (standerFive - standerFour), 4);
                if (selectFoodKaLuLiNum > standerFive) {
                    layPosition5 = lay5.getWidth() - 20;
                } else {
                    double pos = active * (selectFoodKaLuLiNum - standerFour);
                    layPosition5 = (int) pos;
                }

                // Only the segment whose range holds the selection moves the face; the last
                // segment handles everything above standerFour.
                if (selectFoodKaLuLiNum > standerFour) {
                    imgPositionSet((layPosition1 + layPosition2 + layPosition3 + layPosition4 + layPosition5));
                }
            }
        });
    }

    /**
     * Recomputes the five segments in order from the cached widths. Each step sets its own
     * layPosition before a later step sums them, so the steps must stay in this order.
     */
    public void refreshSeekBarFacePosition() {
        int standerOne = needsKaLuLiNmu / 2;//偏少
        int standerTwo = needsKaLuLiNmu;
        int standerThree = standerTwo + standerOne;
        int standerFour = standerThree + standerOne;
        int standerFive = standerTwo * 10;

        // If segment one has not been laid out yet its width is 0 and every offset here is 0.
        double oneBlueKaLu = div(layOneWidth, standerOne, 4);
        double onePos = oneBlueKaLu * selectFoodKaLuLiNum; //选择食物的卡路里数字
        if (selectFoodKaLuLiNum <= standerOne) {
            layPosition1 = (int) onePos;
        } else {
            layPosition1 = layOneWidth;
        }
        if (selectFoodKaLuLiNum <= standerOne) {
            imgPositionSet(layPosition1);
        }

        double active = div(layTwoWidth, (standerTwo - standerOne), 4);
        double pos = active * (selectFoodKaLuLiNum - standerOne);
        if (selectFoodKaLuLiNum > standerOne && selectFoodKaLuLiNum <= standerTwo) {
            layPosition2 = (int) pos;
        } else {
            layPosition2 = layTwoWidth;
        }
        if (selectFoodKaLuLiNum > standerOne && selectFoodKaLuLiNum <= standerTwo) {
            imgPositionSet((layPosition1 + layPosition2));
        }

        // Third segment: from the target up to one and a half times it.
        active = div(layThreeWidth, (standerThree - standerTwo), 4);
        pos = active * (selectFoodKaLuLiNum - standerTwo);
        if (selectFoodKaLuLiNum > standerTwo && selectFoodKaLuLiNum <= standerThree) {
            layPosition3 = (int) pos;
        } else {
            layPosition3 = layThreeWidth;
        }
        if (selectFoodKaLuLiNum > standerTwo && selectFoodKaLuLiNum <= standerThree) {
            imgPositionSet((layPosition1 + layPosition2 + layPosition3));
        }

        // Fourth segment: from one and a half to twice the target.
        active = div(layFourWidth, (standerFour - standerThree), 4);
        pos = active * (selectFoodKaLuLiNum - standerThree);
        if (selectFoodKaLuLiNum > standerThree && selectFoodKaLuLiNum <= standerFour) {
            layPosition4 = (int) pos;
        } else {
            layPosition4 = lay4.getWidth();
        }
        if (selectFoodKaLuLiNum > standerThree && selectFoodKaLuLiNum <= standerFour) {
            imgPositionSet((layPosition1 + layPosition2 + layPosition3 + layPosition4));
        }

        // Fifth segment, as in the layout listener: pinned near its end above standerFive,
        // otherwise proportional from standerFour.
        active = div(layFiveWidth, (standerFive - standerFour), 4);
        if (selectFoodKaLuLiNum > standerFive) {
            layPosition5 = layFiveWidth - 20;
        } else {
            pos = active * (selectFoodKaLuLiNum - standerFour);
            layPosition5 = (int) pos;
        }
        if (selectFoodKaLuLiNum > standerFour) {
            imgPositionSet((layPosition1 + layPosition2 + layPosition3 + layPosition4 + layPosition5));
        }
    }

    /**
     * Colours the face by the band the selection falls in, then moves it by setting its left
     * margin to the given pixel offset.
     */
    public void imgPositionSet(int imgPosition) {

        int standerOne = needsKaLuLiNmu / 2;//偏少
        int standerTwo = needsKaLuLiNmu;
        int standerThree = standerTwo + standerOne;
        int standerFour = standerThree + standerOne;

        // A selection of exactly 0 matches no branch, so the face keeps its current background.
        if (selectFoodKaLuLiNum > 0 && selectFoodKaLuLiNum <= standerOne) {
            img1.setBackground(getResources().getDrawable(R.mipmap.blueface));
        } else if (selectFoodKaLuLiNum > standerOne && selectFoodKaLuLiNum <= standerTwo) {
            img1.setBackground(getResources().getDrawable(R.mipmap.greenface));
        } else if (selectFoodKaLuLiNum > standerTwo && selectFoodKaLuLiNum <= standerThree) {
            img1.setBackground(getResources().getDrawable(R.mipmap.yellowface));
        } else if (selectFoodKaLuLiNum > standerThree && selectFoodKaLuLiNum <= standerFour) {
            img1.setBackground(getResources().getDrawable(R.mipmap.orangeface));
        } else if (selectFoodKaLuLiNum > standerFour) {
            img1.setBackground(getResources().getDrawable(R.mipmap.redface));
        }

        // Built from the face's current layout params so only the left margin changes before they
        // are applied back.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(img1.getLayoutParams());
        marginLayoutParams.setMargins(imgPosition, 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
        img1.setLayoutParams(layoutParams);
    }

    /**
     * Divides through BigDecimal built from the decimal strings and rounds half up to scale
     * digits, e.g. div(200, 872, 4) = 0.2294. A zero divisor throws ArithmeticException, which
     * happens when the target is below 2 and standerOne is 0.
     */
    public double div(Integer value1, Integer value2, int scale) {

        BigDecimal b1 = new BigDecimal(Integer.toString(value1));
        BigDecimal b2 = new BigDecimal(Integer.toString(value2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * Total energy of the chosen foods, sent as totalEnergy when the plan is saved.
     */
    private double totalValue = 0;

    public void caculateTotalNeedValue() {

        // Reset so repeated taps on save do not add to the previous sum.
        totalValue = 0;

        for (SampleGroupBean g : list) {
            for (SampleChildBean b : g.getmList()) {
                // Energy and count are stored as strings on each child and parsed here; "120.5"
                // times "2" adds 241.0. A non-numeric value throws NumberFormatException.
                double mValue = Double.valueOf(b.getChildValue());
                totalValue = totalValue + mValue * Integer.valueOf(b.getNumber());
            }
        }
        // A zero total means no portions were chosen (or only zero-energy foods), so nothing is
        // sent.
        if (totalValue == 0) {
            ToastUtils.showAnimToast("请选择饮食产品");
        } else {
            addFoodCategoryDataApi();
        }
    }

    /**
     * -------------------------------selectSecondaryList--------------------------------
     */
    private void initSecondaryListViews() {
        // The adapter gets this same list instance, so groups added in getProductListInfo and
        // counts changed in the adapter are seen by both sides.
        adapter = new DietPlaneAdapter(list, getApplicationContext());
        // Shown while the list is empty, such as before the categories have loaded.
        adapter.setEmptyViewProducer(new ViewProducer() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.secondary_empty, parent, false);
                return new DefaultEmptyViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder) {

            }
        });

        // The adapter calls this when portion counts change, and the bar is redrawn from the new
        // total.
        adapter.setChangeKaLuLiNumberListener(new DietPlaneAdapter.changeKaLuLiNumberFace() {
            @Override
            public void selectFoodsAndChangeSeekBar(List<SampleGroupBean> list) {
                caculateSelectFoodsKaLuLiSeekValue(list);
            }
        });
        rvDiet_plan.setLayoutManager(new LinearLayoutManager(this));
        rvDiet_plan.setAdapter(adapter);
    }

    public void caculateSelectFoodsKaLuLiSeekValue(List<SampleGroupBean> list) {
        // Rebuilt from zero on every change, then the face is repositioned from the cached widths.
        selectFoodKaLuLiNum = 0;
        for (SampleGroupBean g : list) {
            for (SampleChildBean b : g.getmList()) {
                double mValue = Double.valueOf(b.getChildValue());
                selectFoodKaLuLiNum = selectFoodKaLuLiNum + mValue * Integer.valueOf(b.getNumber());
            }
        }
        refreshSeekBarFacePosition();
    }


    /**
     * -----------------------------------initHttpRequest-----------------------------------
     */

    private void requestListDataApi() {
        // No endpoint-specific parameters; only the common request fields are sent.
        HashMap map = new HashMap<>();
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        request(CommonCode.REQUEST_YINSHI_CATEGORY, true);
    }

    private void addFoodCategoryDataApi() {
        // Opened here and closed in statusMessageJsonToModel once the save response arrives.
        dialog.show();

        HashMap map = new HashMap<>();
        map.put("userId", commonPreferences.getUserId());
        // planEnergy is the integer target; totalEnergy is the double's string form, e.g. "241.0".
        map.put("planEnergy", needsKaLuLiNmu + "");
        map.put("totalEnergy", totalValue + "");
        // Only children with a positive count are attached to the request, through
        // foodCategoryToJsonList.
        requestParams = RequestParamsModel.commonRequestParamsToJsonAry(map, foodCategoryToJsonList());
        request(CommonCode.ADD_YINSHI_CATEGORY, true);
    }

    /**
     * Collects the same child objects held in list, skipping any with a count of 0 or less.
     */
    public List<SampleChildBean> foodCategoryToJsonList() {
        List<SampleChildBean> listChild = new ArrayList<>();
        for (SampleGroupBean g : list) {
            for (SampleChildBean b : g.getmList()) {
                int mNumber = Integer.valueOf(b.getNumber());
                if (mNumber > 0) {
                    listChild.add(b);
                }
            }
        }
        return listChild;
    }


    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // REQUEST_YINSHI_CATEGORY loads the food categories and ADD_YINSHI_CATEGORY saves the plan.
        // onSuccess must use the same codes.
        switch (requestCode) {
            case CommonCode.REQUEST_YINSHI_CATEGORY:
                // The request code chosen in request() selects the endpoint; the async result is
                // then delivered to onSuccess or onFailure with that code.
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getFoodClassInfoList);
                break;
            case CommonCode.ADD_YINSHI_CATEGORY:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.addDietPlan);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object resultModel) {
        switch (requestCode) {
            case CommonCode.REQUEST_YINSHI_CATEGORY:
                // The raw JSON string is passed to the matching parser.
                getProductListInfo(resultModel.toString());
                break;
            case CommonCode.ADD_YINSHI_CATEGORY:
                statusMessageJsonToModel(resultModel.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int error_code, Object resultModel) {
        // Both requests show the same network error toast on failure.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Turns each category into a group and each of its items into a child with count "0" and
     * energy as a string. The groups are appended to list and the adapter is refreshed. A status
     * other than 1 or a null model shows a toast. A successful response with no categories adds
     * nothing and shows nothing.
     */
    public void getProductListInfo(String jsonData) {
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                FoodCategoryModel model = JsonMananger.jsonToBean(jsonData, FoodCategoryModel.class);
                if (model != null && model.getStatus() == 1) {
                    if (model.getData().size() > 0) {
                        for (FoodCategoryModel.DataDTO ls : model.getData()) {
                            List<SampleChildBean> listChild = new ArrayList<>();
                            for (FoodCategoryModel.DataDTO.ChildrenDTO l : ls.getChildren()) {
                                // Each child starts at count "0", so nothing is selected after
                                // loading.
                                listChild.add(new SampleChildBean(l.getTitle(), "0", "" + l.getEnergy(), l.getImgUrl(), l.getId()));
                            }
                            list.add(new SampleGroupBean(listChild, ls.getTitle()));
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showAnimToast("暂无瘦身动态");
                }
            } else {
                ToastUtils.showAnimToast("暂无瘦身动态");
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * Closes the progress dialog first so it goes away whatever the response holds. A response
     * with status 1 shows the server message; a non-null model with any other status shows
     * nothing.
     */
    public void statusMessageJsonToModel(String jsonData) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                StatusMessageModel mModel = JsonMananger.jsonToBean(jsonData, StatusMessageModel.class);
                if (mModel != null) {
                    if (mModel.getStatus() == 1) {
                        DialogToast.T.showAnimToast(DietPlanActivity.this, mModel.getMsg());
                    }
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }
}
