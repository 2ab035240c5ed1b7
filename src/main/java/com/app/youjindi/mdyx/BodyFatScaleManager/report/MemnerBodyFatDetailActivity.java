/*
 * Shows one body-composition report. It reads a report id and a weight from the launching Intent,
 * posts the id to the health-report-detail endpoint, and fills a RecyclerView with eleven metrics
 * taken from the first record returned. Separately, it derives five weight cut-offs from the
 * stored user's height. Once the five segment layouts have been measured, it slides a face marker
 * along the bar and highlights one body-type image. initView fixes the call order, and the reply
 * returns through doInBackground and onSuccess under request code 8005.
 */
package com.app.youjindi.mdyx.BodyFatScaleManager.report;

import android.content.Intent;
import android.text.TextUtils;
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
import com.app.youjindi.mdyx.BodyFatScaleManager.detail.BodyFatBmiDataValueActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.model.ReportDetailModel;
import com.app.youjindi.mdyx.BodyFatScaleManager.scan.BodyFatModle;
import com.app.youjindi.mdyx.BodyFatScaleManager.scan.BodyFatScaleCaculateUtil;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.util.Arith;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseModel.MlmmUserModel;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.JsonMananger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;

/**
 * The xUtils ContentView annotation supplies the layout, so initView can look up views without
 * calling setContentView itself.
 */
@ContentView(R.layout.activity_mys)
public class MemnerBodyFatDetailActivity extends BaseStatusBarActivity implements View.OnClickListener{

    private RecyclerView recyclerView;
    /**
     * One list instance is shared by the adapter, the person_weight click handler and
     * initBodyFatDataToList; it is cleared and refilled in place so the adapter keeps seeing the
     * same object.
     */
    private List<BodyFatModle> fatDataList;
    private CommonAdapter commonAdapter;

    private TextView weight_one,weight_two,weight_three,weight_fou;
    private LinearLayout lay1,lay2,lay3,lay4,lay5;
    /**
     * Pixel offsets of the marker within each of the five bar segments; a segment before the one
     * holding the weight keeps its full width, so their sum is the marker's x position.
     */
    private int layPosition1=0,layPosition2=0,layPosition3=0,layPosition4=0,layPosition5=0;
    /**
     * Weight cut-offs in whole kilograms for BMI 18.5, 25, 30, 35 and 45 at the stored height, set
     * by caculateHealthWeight before any layout listener reads them.
     */
    private int weightOne,weightTwo,weightThree,weightFour,weightFive;
    /**
     * Weight passed in the Intent; it decides which bar segment holds the marker and which face
     * and body type are shown.
     */
    private float weightPerson=0f;
    private ImageView img1,pianshou_img,biaozhun_img,pianpang_img,feipang_img,yanzhong_img;
    private TextView person_weight,body_tixing;
    private byte unit = 0;
    private MlmmUserModel mlmmUserModel;

    private LinearLayout llEmpty_bg;
    private String requestId="";
    public ImageView iv_top_left;
    public TextView tv_top_center,tv_top_right;
    private BodyFatScaleCaculateUtil bodyFatScaleCaculateUtil;

    @Override
    public void initView(String title) {
        // The title argument is ignored; the report title is always passed up instead.
        super.initView("健康报告");
        initViews();
        initBodyFatListView();
        // Order matters here: initViews must bind weight_one and the other labels before
        // caculateHealthWeight writes to them. caculateHealthWeight loads mlmmUserModel, which
        // saveCurrentUserModel then reads. The thresholds must exist before the layout listeners
        // compute positions.
        requestId = getIntent().getStringExtra("requestId");
        // The weight extra must be a numeric string: Float.valueOf throws on null or unparsable
        // text.
        weightPerson = Float.valueOf(getIntent().getStringExtra("weight"));
        caculateHealthWeight();
        saveCurrentUserModel();
        bodyFatScaleCaculateUtil = new BodyFatScaleCaculateUtil(this);
        //拉取接口获取数据
        requestMemberCallFatDataApi();
        initWeightSeekProgressView();
    }

    /**
     * Stores a new user model that keeps the stored sex, age and height but carries this report's
     * weight rounded to whole kilograms, e.g. 80.6 becomes 81.
     */
    public void saveCurrentUserModel() {
        int hSex = mlmmUserModel.getSex();
        int hAge = mlmmUserModel.getAge();
        int hHeight = mlmmUserModel.getHeight();

        MlmmUserModel userModel = new MlmmUserModel(1, hSex, hAge, hHeight, Math.round(weightPerson), 0);
        // Any failure while saving is swallowed, so the screen still loads if the preference write
        // fails.
        try {
            commonPreferences.saveMlmmUserModel(this, "usermodel", "mlmmuser", userModel);
        } catch (Exception e) {
        }
    }

    /**
     * Converts height in centimetres to metres and multiplies its square by each BMI bound. For
     * 170 cm, 1.7² = 2.89 gives 53, 72, 87, 101 and 130 kg. weightFive has no label.
     */
    public void caculateHealthWeight() {
        mlmmUserModel = commonPreferences.getMlmmUserModel(this, "usermodel", "mlmmuser");
        int hHeight = mlmmUserModel.getHeight();
        // Heights below 100 cm are raised to 100, so at 1.0 m the cut-offs are 19, 25, 30, 35 and
        // 45. Every gap between them stays at least 5, so the segment divisions in
        // initWeightSeekProgressView never divide by zero.
        if (hHeight < 100) {
            hHeight = 100;
        }
        double height = Arith.div(hHeight, 100.0, 2);
        weightOne = (int) Math.round(18.5 * height * height);
        weightTwo = (int) Math.round(25.0 * height * height);
        weightThree = (int) Math.round(30.0 * height * height);
        weightFour = (int) Math.round(35.0 * height * height);
        weightFive = (int) Math.round(45.0 * height * height);
        weight_one.setText(weightOne + "");
        weight_two.setText(weightTwo + "");
        weight_three.setText(weightThree + "");
        weight_fou.setText(weightFour + "");
    }

    /**
     * 处理数据列表
     */
    public void initBodyFatListView() {
        //列表
        recyclerView = findViewById(R.id.recycler_view_list);
        fatDataList = new ArrayList<>();
        // Binds each row from fatDataList: name, display value and an icon chosen by name. A
        // status badge is set only when the numeric value is non-empty.
        commonAdapter = new CommonAdapter<BodyFatModle>(this, R.layout.item_health_report, fatDataList) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                BodyFatModle memberObj = fatDataList.get(position);
                holder.setTitleText(R.id.tvMemberL_name, memberObj.getFatName());
                holder.setTitleText(R.id.tvMemberL_value, memberObj.getFatValue());
                holder.setImageResource(R.id.fat_logo, BodyFatScaleCaculateUtil.fatImgValue(memberObj.getFatName()));
                if(!TextUtils.isEmpty(memberObj.getFatNum())){
                    // fatMapValue classifies the value by metric name and returns a "color" key
                    // and a "value" label. The number string must parse as a double or
                    // Double.valueOf throws.
                    Map<String,String> fatMap = BodyFatScaleCaculateUtil.fatMapValue(memberObj.getFatName(),Double.valueOf(memberObj.getFatNum()));
                    String colorResp = fatMap.get("color");
                    // Each known colour selects the matching rounded background and label. An
                    // unrecognised non-empty colour leaves the badge untouched, and an empty
                    // colour hides it but keeps its space.
                    if(!TextUtils.isEmpty(colorResp)){
                        if(colorResp.equals("blue")){
                            holder.setTextBackgroundColor(R.id.scale_value_color, R.drawable.rounded_blue_10,fatMap.get("value"));
                        } else if (colorResp.equals("green")) {
                            holder.setTextBackgroundColor(R.id.scale_value_color,R.drawable.rounded_green_10,fatMap.get("value"));
                        } else if (colorResp.equals("sgreen")) {
                            holder.setTextBackgroundColor(R.id.scale_value_color,R.drawable.rounded_sgreen_10,fatMap.get("value"));
                        } else if (colorResp.equals("yellow")) {
                            holder.setTextBackgroundColor(R.id.scale_value_color,R.drawable.rounded_yellow_10,fatMap.get("value"));
                        } else if (colorResp.equals("orange")) {
                            holder.setTextBackgroundColor(R.id.scale_value_color,R.drawable.rounded_orange_10,fatMap.get("value"));
                        } else if (colorResp.equals("red")) {
                            holder.setTextBackgroundColor(R.id.scale_value_color,R.drawable.rounded_red_10,fatMap.get("value"));
                        }
                    }else {
                        holder.setVisibility(R.id.scale_value_color, View.INVISIBLE);
                    }
                }
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // The metric name decides which detail page jumpToFatDetailPage opens, and the
                // whole model is handed along.
                BodyFatModle memberObj = fatDataList.get(position);
                BodyFatScaleCaculateUtil.jumpToFatDetailPage(memberObj.getFatName(),MemnerBodyFatDetailActivity.this,memberObj);
            }
        });
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(commonAdapter);
        // Row count changes do not resize the RecyclerView. Nested scrolling is turned off so the
        // list scrolls with its enclosing layout rather than on its own.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        // The list is still empty at this point; rows appear when initBodyFatDataToList refills it
        // and notifies again.
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        weight_one = findViewById(R.id.weight_one);
        weight_two = findViewById(R.id.weight_two);
        weight_three = findViewById(R.id.weight_three);
        weight_fou = findViewById(R.id.weight_four);
        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);
        lay3 = findViewById(R.id.lay3);
        lay4 = findViewById(R.id.lay4);
        lay5 = findViewById(R.id.lay5);
        img1 = findViewById(R.id.img1);
        pianshou_img = findViewById(R.id.pianshou_img);
        biaozhun_img = findViewById(R.id.biaozhun_img);
        pianpang_img = findViewById(R.id.pianpang_img);
        feipang_img = findViewById(R.id.feipang_img);
        // The field yanzhong_img is bound to the view id yanzheng_img.
        yanzhong_img = findViewById(R.id.yanzheng_img);
        body_tixing = findViewById(R.id.body_tixing);
        person_weight = findViewById(R.id.person_weight);
        person_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemnerBodyFatDetailActivity.this, BodyFatBmiDataValueActivity.class);
                // Index 2 is the BMI entry, because initBodyFatDataToList adds weight, then body
                // fat rate, then BMI. This relies on the report having loaded; while the list is
                // empty, get(2) throws.
                intent.putExtra("fatValue", fatDataList.get(2).getFatNum());
                startActivity(intent);
            }
        });
        llEmpty_bg = findViewById(R.id.llEmpty_bg);
        iv_top_left = findViewById(R.id.iv_top_left);
        tv_top_center = findViewById(R.id.tv_top_center);
        tv_top_right = findViewById(R.id.tv_top_right);
        // The right title view is made visible but gets no click handler; only the left icon is
        // wired to this class's onClick.
        tv_top_right.setVisibility(View.VISIBLE);
        //点击事件
        iv_top_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the top-left back icon is routed here, and it closes the screen.
        int viewId = v.getId();
        if (viewId == R.id.iv_top_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 处理列表数据
     * @param dataModel
     */
    public void initBodyFatDataToList(ReportDetailModel.DataDTO dataModel) {
        // 切换界面到列表。
        llEmpty_bg.setVisibility(View.GONE);
        // Clearing first means a repeated response replaces the rows instead of appending a second
        // set of eleven.
        fatDataList.clear();

        // The header weight comes from the server record, while the marker position still uses the
        // weight from the Intent.
        person_weight.setText("" + dataModel.getWeight());
        BodyFatModle modle1 = new BodyFatModle();
        // The Chinese metric names act as keys: fatImgValue, fatMapValue and jumpToFatDetailPage
        // all look rows up by them, so changing a name changes the icon, badge and detail target.
        modle1.setFatName("体重");
        modle1.setFatValue(dataModel.getWeight() + "kg");
        modle1.setFatNum(dataModel.getWeight());
        modle1.setFatImage(R.mipmap.tizhong);

        BodyFatModle modle2 = new BodyFatModle();
        modle2.setFatName("BMI");
        modle2.setFatValue("" + dataModel.getBmi());
        // The number strings are built from the raw getters; the display strings add units such as
        // kg, % or 级. BMI, basal metabolism, bone mass and body age get no unit.
        modle2.setFatNum("" + dataModel.getBmi());
        modle2.setFatImage(R.mipmap.bmi);

        BodyFatModle modle3 = new BodyFatModle();
        modle3.setFatName("体脂率");
        modle3.setFatValue(dataModel.getBfr() + "%");
        modle3.setFatNum("" + dataModel.getBfr());
        modle3.setFatImage(R.mipmap.tizhilv);

        BodyFatModle modle4 = new BodyFatModle();
        modle4.setFatName("皮下脂肪率");
        modle4.setFatValue(dataModel.getSfr() + "%");
        modle4.setFatNum("" + dataModel.getSfr());
        modle4.setFatImage(R.mipmap.gugejilv);

        BodyFatModle modle5 = new BodyFatModle();
        modle5.setFatName("内脏脂肪");
        modle5.setFatValue(dataModel.getUvi() + "级");
        modle5.setFatNum("" + dataModel.getUvi());
        modle5.setFatImage(R.mipmap.neizangzhifang);

        BodyFatModle modle6 = new BodyFatModle();
        modle6.setFatName("肌肉率");
        modle6.setFatValue(dataModel.getRom() + "%");
        modle6.setFatNum("" + dataModel.getRom());
        modle6.setFatImage(R.mipmap.jiroulv);

        BodyFatModle modle7 = new BodyFatModle();
        modle7.setFatName("基础代谢");
        modle7.setFatValue("" + dataModel.getBmr());
        modle7.setFatNum("" + dataModel.getBmr());
        modle7.setFatImage(R.mipmap.jichudaixie);

        BodyFatModle modle8 = new BodyFatModle();
        modle8.setFatName("骨量");
        modle8.setFatValue("" + dataModel.getBm());
        modle8.setFatNum("" + dataModel.getBm());
        modle8.setFatImage(R.mipmap.guliang);

        BodyFatModle modle9 = new BodyFatModle();
        modle9.setFatName("水分");
        modle9.setFatValue(dataModel.getVwc() + "%");
        modle9.setFatNum("" + dataModel.getVwc());
        modle9.setFatImage(R.mipmap.shuifen);

        BodyFatModle modle10 = new BodyFatModle();
        modle10.setFatName("身体年龄");
        modle10.setFatValue("" + dataModel.getBodyAge());
        modle10.setFatNum("" + dataModel.getBodyAge());
        modle10.setFatImage(R.mipmap.shentinianling);

        BodyFatModle modle11 = new BodyFatModle();
        modle11.setFatName("蛋白质");
        modle11.setFatValue(dataModel.getPp() + "%");
        modle11.setFatNum("" + dataModel.getPp());
        modle11.setFatImage(R.mipmap.danbaizhi);

        // The display order differs from construction order: weight, body fat rate, BMI, visceral
        // fat, muscle, basal metabolism, bone mass, water, protein, body age, then subcutaneous
        // fat. The person_weight handler depends on BMI staying at index 2.
        fatDataList.add(modle1);
        fatDataList.add(modle3);
        fatDataList.add(modle2);
        fatDataList.add(modle5);
        fatDataList.add(modle6);
        fatDataList.add(modle7);
        fatDataList.add(modle8);
        fatDataList.add(modle9);
        fatDataList.add(modle11);
        fatDataList.add(modle10);
        fatDataList.add(modle4);
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * 接口拉取身体成分数据
     */
    public void requestMemberCallFatDataApi() {
        // The report id from the Intent is the only request parameter. request(8005, true) starts
        // the call, and its result comes back through doInBackground and onSuccess.
        HashMap<String,String> parameterMap = new HashMap<>();
        parameterMap.put("id",requestId);
        requestParams = RequestParamsModel.commonRequestParamsToJson(parameterMap);
        request(8005,true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult result) throws HttpException {
        if (requestCode == 8005) {
            // Runs off the main thread and posts the JSON parameters to the report-detail URL,
            // writing the response into result.
            action.requestPostHttpData(result,requestParams, CommonUrl.healthReportDetail);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == 8005) {
            // The body is parsed as a string; any request code other than 8005 is ignored.
            statusMessageJsonToModel(result.toString());
        }
    }

    /**
     * 解析身体成分数据接口数据模型（8005）
     */
    public void statusMessageJsonToModel(String jsonString) {
        // The progress dialog is dismissed before parsing, so it closes on every success path,
        // including a failed parse.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                ReportDetailModel reportDetailModel = JsonMananger.jsonToBean(jsonString, ReportDetailModel.class);
                if (reportDetailModel != null) {
                    int statusResult = reportDetailModel.getStatus();
                    // Only status 1 with a non-empty data array updates the screen, and only the
                    // first record is used. Any other status shows no toast and leaves the list as
                    // it was.
                    if (statusResult == 1 && reportDetailModel.getData().size() > 0) {
                        ReportDetailModel.DataDTO dataModel = reportDetailModel.getData().get(0);
                        initBodyFatDataToList(dataModel);
                    }
                } else {
                    // An unparsable body that yields null and an empty response both show the
                    // generic request-failed toast.
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException httpException) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failed request shows the same network-error toast regardless of request code or
        // state.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    /**
     * Registers a one-shot listener per segment so widths are read after measurement. Each segment
     * maps its weight range linearly onto its pixel width. For cut-offs 53, 72, 87 and 200 px
     * segments, 80 kg gives full widths for lay1 and lay2, plus 200/15 × 8 ≈ 106 in lay3, so the
     * marker lands at 506. The listeners are expected to run in registration order, so earlier
     * offsets already hold full widths.
     */
    public void initWeightSeekProgressView() {
        lay1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // div(200, 53, 4) = 3.7736 px per kilogram. It is scaled by the raw weight because
                // this segment starts at zero kilograms.
                double width=div(lay1.getWidth(),weightOne,4)*weightPerson;
                if(weightPerson<=weightOne){
                    layPosition1= (int) width;
                }else {
                    layPosition1=lay1.getWidth();
                }
                // A weight of zero or below also lands here, giving a zero or negative offset.
                // imgPositionSet then matches no face branch, so no face or body type is shown.
                if(weightPerson<=weightOne){
                    imgPositionSet(layPosition1);
                }
            }
        });
        lay2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                double width=div(lay2.getWidth(),weightTwo-weightOne,4)*(weightPerson-weightOne);
                if(weightPerson>weightOne && weightPerson<=weightTwo){
                    layPosition2=(int)width;
                }else {
                    layPosition2=lay2.getWidth();
                }
                if(weightPerson>weightOne && weightPerson<=weightTwo){
                    imgPositionSet(layPosition1+layPosition2);
                }
            }
        });
        lay3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                double width=div(lay3.getWidth(),weightThree-weightTwo,4)*(weightPerson-weightTwo);
                if(weightPerson>weightTwo && weightPerson<=weightThree){
                    layPosition3=(int)width;
                }else {
                    layPosition3=lay3.getWidth();
                }
                if(weightPerson>weightTwo && weightPerson<=weightThree){
                    imgPositionSet(layPosition1+layPosition2+layPosition3);
                }
            }
        });
        lay4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay4.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                double width=div(lay4.getWidth(),weightFour-weightThree,4)*(weightPerson-weightThree);
                if(weightPerson>weightThree && weightPerson<=weightFour){
                    layPosition4=(int)width;
                }else {
                    layPosition4=lay4.getWidth();
                }
                if(weightPerson>weightThree && weightPerson<=weightFour){
                    imgPositionSet(layPosition1+layPosition2+layPosition3+layPosition4);
                }
            }
        });
        lay5.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay5.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The last segment spans weightFour to weightFive. Above weightFive the marker is
                // pinned 20 px short of the segment's right edge instead of being scaled.
                double width=div(lay5.getWidth(),weightFive-weightFour,4);
                if(weightPerson>weightFive){
                    layPosition5=lay5.getWidth()-20;
                }else {
                    width=width*(weightPerson-weightFour);
                    layPosition5=(int)width;
                }
                // Unlike the other segments, the marker is placed whenever the weight exceeds
                // weightFour, covering both the scaled case and the pinned case above weightFive.
                if(weightPerson>weightFour){
                    imgPositionSet(layPosition1+layPosition2+layPosition3+layPosition4+layPosition5);
                }
            }
        });
    }

    /**
     * 设置体型标识图片的位置
     *
     * @param x
     */
    public void imgPositionSet(final int x) {
        // Deferred to img1's next layout pass so the face image and margin are applied once the
        // marker view itself has been laid out.
        img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // These ranges repeat the segment tests, so the face colour always matches the
                // segment that produced x.
                if (weightPerson>0 && weightPerson <= weightOne) {
                    img1.setBackground(getResources().getDrawable(R.mipmap.blueface));
                    showTiXingImg("偏瘦");
                }else if(weightPerson>weightOne && weightPerson<=weightTwo){
                    img1.setBackground(getResources().getDrawable(R.mipmap.greenface));
                    showTiXingImg("标准");
                }else if(weightPerson>weightTwo && weightPerson<=weightThree){
                    img1.setBackground(getResources().getDrawable(R.mipmap.yellowface));
                    showTiXingImg("偏胖");
                }else if(weightPerson>weightThree && weightPerson<=weightFour){
                    img1.setBackground(getResources().getDrawable(R.mipmap.orangeface));
                    showTiXingImg("肥胖");
                }else if(weightPerson>weightFour){
                    img1.setBackground(getResources().getDrawable(R.mipmap.redface));
                    showTiXingImg("严重");
                }
                // The new parameters copy img1's size with x as the left margin. Wrapping them in
                // RelativeLayout.LayoutParams assumes img1's parent is a RelativeLayout.
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(img1.getLayoutParams());
                margin.setMargins(x, 0, 0, 0);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
                img1.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Sets the body-type caption and swaps in the selected image for the matching category. The
     * other four images are left unchanged, since each screen computes only one category.
     */
    public void showTiXingImg(String value){
        body_tixing.setText("您的体型:"+value);
        if(value.equals("偏瘦")){
            pianshou_img.setImageResource(R.mipmap.pianshouimgsele);
        }else if(value.equals("标准")){
            biaozhun_img.setImageResource(R.mipmap.biaozhunimgsele);
        }else if(value.equals("偏胖")){
            pianpang_img.setImageResource(R.mipmap.pianpangimgsele);
        }else if(value.equals("肥胖")){
            feipang_img.setImageResource(R.mipmap.feipangimgsele);
        }else if(value.equals("严重")){
            yanzhong_img.setImageResource(R.mipmap.yanzhongimgsele);
        }
    }

    /**
     * Divides through BigDecimal with half-up rounding to scale digits, e.g. div(200, 15, 4) =
     * 13.3333. A zero divisor throws ArithmeticException, and null arguments fail when unboxed.
     */
    public double div(Integer v1, Integer v2, int scale) {
        BigDecimal b1 = new BigDecimal(Integer.toString(v1));
        BigDecimal b2 = new BigDecimal(Integer.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
