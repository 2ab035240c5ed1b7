/*
 * Shows a body-fat report for one scale reading passed in through the Intent, uploads that
 * reading, and speaks the resulting body type. initView drives everything once: it fills a
 * RecyclerView with eleven metric rows, posts the reading to the server, and derives five weight
 * thresholds from height. It then places an indicator icon on a five-segment bar once the segments
 * have been laid out. The thresholds (weightOne to weightFive), weightPerson and the layPosition
 * offsets are shared state that the layout listeners read, so they must be set before layout runs.
 * Both network requests go through the base class's request, doInBackground and onSuccess cycle,
 * keyed by request code, with their body passed in the shared requestParams field. Speech uses a
 * synthesizer built only after Auth succeeds, so it stays null otherwise.
 */
package com.app.youjindi.mdyx.BodyFatScaleManager;

import aicare.net.cn.iweightlibrary.entity.BodyFatData;
import aicare.net.cn.iweightlibrary.utils.AicareBleConfig;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.detail.BodyFatBmiDataValueActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.scan.BodyFatModle;
import com.app.youjindi.mdyx.BodyFatScaleManager.scan.BodyFatScaleCaculateUtil;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.homeManager.controller.DialogBodyFat;
import com.app.youjindi.mdyx.homeManager.controller.WebContentActivity;
import com.app.youjindi.mdyx.scaleManager.model.ScaleAdvModel;
import com.app.youjindi.mdyx.scaleManager.model.StatusMessageModel;
import com.app.youjindi.mdyx.util.Arith;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.CommonUtils;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.baidu.tts.sample.control.InitConfig;
import com.baidu.tts.sample.control.MySyntherizer;
import com.baidu.tts.sample.control.NonBlockSyntherizer;
import com.baidu.tts.sample.listener.UiMessageListener;
import com.baidu.tts.sample.util.Auth;
import com.baidu.tts.sample.util.IOfflineResourceConst;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.JsonMananger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_mys)
public class BodyFatScaleActivity extends BaseStatusBarActivity implements View.OnClickListener {

    public ImageView iv_top_left;
    public TextView tv_top_center, tv_top_right;
    private LinearLayout llEmpty_bg, lay1, lay2, lay3, lay4, lay5;
    private TextView person_weight, weight_one, weight_two, weight_three, weight_fou, body_tixing;
    private ImageView img1, pianshou_img, biaozhun_img, pianpang_img, feipang_img, yanzhong_img;

    private List<BodyFatModle> fatDataList;
    private CommonAdapter commonAdapter;
    private RecyclerView recyclerView;

    /**
     * Pixel offsets of the indicator within each of the five bar segments. A segment the weight
     * has already passed stores its full width, so adding the earlier segments' values gives the
     * icon's left margin on the whole bar.
     */
    private int layPosition1 = 0, layPosition2 = 0, layPosition3 = 0, layPosition4 = 0, layPosition5 = 0;
    /**
     * Weight parsed from the scale's formatted weight string. Every band test and segment offset
     * compares against this value, so it must be set before any layout listener fires.
     */
    private double weightPerson = 0;
    /**
     * Unit code handed to AicareBleConfig.getWeight. Nothing here changes it, so every weight
     * string is formatted with unit 0.
     */
    private byte unit = 0;
    private String userInfoId = "";

    private BodyFatScaleCaculateUtil bodyFatScaleCaculateUtil;
    /**
     * Reading taken from the "BODYFATSHOW" extra. The list, the upload and the threshold
     * calculation all dereference it, so the caller must supply it.
     */
    private BodyFatData bodyFatData;

    @Override
    public void initView(String title) {
        // The title argument is not used; the report always shows the fixed title passed here.
        super.initView("测评报告");
        initViews();
        initBodyFatListView();
        userInfoId = getIntent().getStringExtra("userInfoId");//对应的是用户信息，不是用户id
        bodyFatData = (BodyFatData) getIntent().getSerializableExtra("BODYFATSHOW");
        bodyFatScaleCaculateUtil = new BodyFatScaleCaculateUtil(this);
        // Must run before the bar is positioned: it sets weightPerson, which every segment
        // listener reads.
        initBodyFatDataToList(bodyFatData);
        // The reading is uploaded before the Auth check, so it is saved even when speech setup
        // later fails.
        postMemberCallFatDataApi(bodyFatData);
        caculateHealthWeight();
        // Only registers layout listeners. The positioning itself runs on the next layout pass,
        // after caculateHealthWeight has filled the thresholds.
        initWeightSeekProgressView();
        // Created on the UI thread, so the no-argument Handler binds to the main looper. It must
        // exist before initialTts, which hands it to both the TTS listener and the synthesizer.
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                BodyFatScaleActivity.this.handle(msg);
            }

        };
        try {
            // The first getInstance call doubles as the credential check. On AuthCheckException
            // the method returns early, so synthesizer stays null and the ad request is never
            // sent.
            Auth.getInstance(this);
        } catch (Auth.AuthCheckException e) {
            showOneDialog(e.getMessage());
            return;
        }
        // The credentials must be read before initialTts, because getInitConfig copies them into
        // the InitConfig.
        appId = Auth.getInstance(this).getAppId();
        appKey = Auth.getInstance(this).getAppKey();
        secretKey = Auth.getInstance(this).getSecretKey();
        initialTts();

        requestWeightAdvApi();
    }

    /**
     * 根据身高计算标准体重
     */
    public void caculateHealthWeight() {

        // Height in centimetres from the reading.
        int personHeight = bodyFatData.getHeight();
        // Clamping to 100 keeps the metre value at or above 1. This keeps every band between two
        // thresholds several kilograms wide, so the bar's div calls never divide by zero.
        if (personHeight < 100) personHeight = 100;
        double tempScale = Arith.div(personHeight, 100.0, 2);

        // Each threshold is a BMI cut-off (18.5, 25, 30, 35, 45) times height squared, rounded to
        // whole kilograms. For 170 cm the scale is 1.70 and 1.7 squared is 2.89, giving 53, 72,
        // 87, 101 and 130 kg.
        weightOne = (int) Math.round(18.5 * tempScale * tempScale);
        weightTwo = (int) Math.round(25.0 * tempScale * tempScale);
        weightThree = (int) Math.round(30.0 * tempScale * tempScale);
        weightFour = (int) Math.round(35.0 * tempScale * tempScale);
        weightFive = (int) Math.round(45.0 * tempScale * tempScale);
        // Only four boundary labels exist. weightFive is used only to scale the last bar segment.
        weight_one.setText("" + weightOne);
        weight_two.setText("" + weightTwo);
        weight_three.setText("" + weightThree);
        weight_fou.setText("" + weightFour);

    }

    /**
     * 初始化数据列表
     */
    public void initBodyFatListView() {

        recyclerView = findViewById(R.id.recycler_view_list);
        fatDataList = new ArrayList<>();

        commonAdapter = new CommonAdapter<BodyFatModle>(this, R.layout.item_health_report, fatDataList) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Each row keeps two strings: fatValue is the display text with its unit suffix,
                // and fatNum is the bare number used for grading.
                BodyFatModle bodyFatModle = fatDataList.get(position);

                holder.setTitleText(R.id.tvMemberL_name, bodyFatModle.getFatName());
                holder.setTitleText(R.id.tvMemberL_value, bodyFatModle.getFatValue());
                holder.setImageResource(R.id.fat_logo, BodyFatScaleCaculateUtil.fatImgValue(bodyFatModle.getFatName()));

                // fatNum is parsed as a double. Every row built in initBodyFatDataToList stores a
                // plain number there, from a getter or from the weight string.
                Map<String, String> fatMap = BodyFatScaleCaculateUtil.fatMapValue(bodyFatModle.getFatName(), Double.valueOf(bodyFatModle.getFatNum()));
                String colorValue = fatMap.get("color");

                // A null or empty colour hides the badge with INVISIBLE, so the row keeps its
                // space. A colour outside the six names leaves the badge as it was.
                if (!TextUtils.isEmpty(colorValue)) {
                    if (colorValue.equals("blue")) {
                        holder.setTextBackgroundColor(R.id.scale_value_color, R.drawable.rounded_blue_10, fatMap.get("value"));
                    } else if (colorValue.equals("green")) {
                        holder.setTextBackgroundColor(R.id.scale_value_color, R.drawable.rounded_green_10, fatMap.get("value"));
                    } else if (colorValue.equals("sgreen")) {
                        holder.setTextBackgroundColor(R.id.scale_value_color, R.drawable.rounded_sgreen_10, fatMap.get("value"));
                    } else if (colorValue.equals("yellow")) {
                        holder.setTextBackgroundColor(R.id.scale_value_color, R.drawable.rounded_yellow_10, fatMap.get("value"));
                    } else if (colorValue.equals("orange")) {
                        holder.setTextBackgroundColor(R.id.scale_value_color, R.drawable.rounded_orange_10, fatMap.get("value"));
                    } else if (colorValue.equals("red")) {
                        holder.setTextBackgroundColor(R.id.scale_value_color, R.drawable.rounded_red_10, fatMap.get("value"));
                    }
                } else {
                    holder.setVisibility(R.id.scale_value_color, View.INVISIBLE);
                }

            }
        };

        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                BodyFatModle bodyFatModle = fatDataList.get(position);
                // The detail screen is chosen from the row's name, and the row model is passed
                // along.
                BodyFatScaleCaculateUtil.jumpToFatDetailPage(bodyFatModle.getFatName(), BodyFatScaleActivity.this, bodyFatModle);


            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(commonAdapter);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();

        // The list is still empty at this point. Rows arrive in initBodyFatDataToList, which
        // notifies the adapter again.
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
        yanzhong_img = findViewById(R.id.yanzheng_img);

        body_tixing = findViewById(R.id.body_tixing);
        person_weight = findViewById(R.id.person_weight);
        person_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentA = new Intent(BodyFatScaleActivity.this, BodyFatBmiDataValueActivity.class);
                // Index 2 is the BMI row because of the add order in initBodyFatDataToList, so
                // this passes the BMI number as "fatValue". Reordering those adds changes what the
                // detail screen receives.
                intentA.putExtra("fatValue", fatDataList.get(2).getFatNum());
                startActivity(intentA);
            }
        });

        llEmpty_bg = findViewById(R.id.llEmpty_bg);

        iv_top_left = findViewById(R.id.iv_top_left);
        tv_top_center = findViewById(R.id.tv_top_center);
        tv_top_right = findViewById(R.id.tv_top_right);
        // The right-hand title view is made visible, but no click listener is attached to it here.
        tv_top_right.setVisibility(View.VISIBLE);

        // The back icon is the only view routed to onClick.
        iv_top_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_top_left: {
                finish();
                break;
            }

            default:
                break;
        }

    }

    /**
     * 展示体脂数据
     *
     * @param bm15BodyFatData
     */
    public void initBodyFatDataToList(BodyFatData bm15BodyFatData) {
        // The empty-state placeholder is hidden because a reading is always present once this
        // runs.
        llEmpty_bg.setVisibility(View.GONE);

        // Clearing first makes a repeated call replace the rows instead of appending a second set.
        fatDataList.clear();

        // The same formatted weight string is used for weightPerson, the header text, the weight
        // row and the upload, so all of them agree.
        weightPerson = Double.parseDouble(AicareBleConfig.getWeight(bm15BodyFatData.getWeight(), unit, bm15BodyFatData.getDecimalInfo()));
        person_weight.setText("" + AicareBleConfig.getWeight(bm15BodyFatData.getWeight(),
                unit, bm15BodyFatData.getDecimalInfo()));

        BodyFatModle info_m = new BodyFatModle();
        info_m.setFatName("体重");
        info_m.setFatValue(AicareBleConfig.getWeight(bm15BodyFatData.getWeight(), unit, bm15BodyFatData.getDecimalInfo()) + "kg");
        info_m.setFatNum(AicareBleConfig.getWeight(bm15BodyFatData.getWeight(), unit, bm15BodyFatData.getDecimalInfo()));
        info_m.setFatImage(R.mipmap.tizhong);

        BodyFatModle info_bmi = new BodyFatModle();
        info_bmi.setFatName("BMI");
        info_bmi.setFatValue("" + bm15BodyFatData.getBmi());
        info_bmi.setFatNum("" + bm15BodyFatData.getBmi());
        info_bmi.setFatImage(R.mipmap.bmi);

        BodyFatModle info_bfr = new BodyFatModle();
        info_bfr.setFatName("体脂率");
        info_bfr.setFatValue(bm15BodyFatData.getBfr() + "%");
        info_bfr.setFatNum("" + bm15BodyFatData.getBfr());
        info_bfr.setFatImage(R.mipmap.tizhilv);

        BodyFatModle info_pfr = new BodyFatModle();
        info_pfr.setFatName("皮下脂肪率");
        info_pfr.setFatValue(bm15BodyFatData.getSfr() + "%");
        info_pfr.setFatNum("" + bm15BodyFatData.getSfr());
        info_pfr.setFatImage(R.mipmap.gugejilv);

        BodyFatModle info_uvi = new BodyFatModle();
        info_uvi.setFatName("内脏脂肪");
        info_uvi.setFatValue(bm15BodyFatData.getUvi() + "级");
        info_uvi.setFatNum("" + bm15BodyFatData.getUvi());
        info_uvi.setFatImage(R.mipmap.neizangzhifang);

        BodyFatModle info_rom = new BodyFatModle();
        info_rom.setFatName("肌肉率");
        info_rom.setFatValue(bm15BodyFatData.getRom() + "%");
        info_rom.setFatNum("" + bm15BodyFatData.getRom());
        info_rom.setFatImage(R.mipmap.jiroulv);

        BodyFatModle info_bmr = new BodyFatModle();
        info_bmr.setFatName("基础代谢");
        info_bmr.setFatValue("" + bm15BodyFatData.getBmr());
        info_bmr.setFatNum("" + bm15BodyFatData.getBmr());
        info_bmr.setFatImage(R.mipmap.jichudaixie);

        BodyFatModle info_bm = new BodyFatModle();
        info_bm.setFatName("骨量");
        info_bm.setFatValue("" + bm15BodyFatData.getBm());
        info_bm.setFatNum("" + bm15BodyFatData.getBm());
        info_bm.setFatImage(R.mipmap.guliang);

        BodyFatModle info_vwc = new BodyFatModle();
        info_vwc.setFatName("水分");
        info_vwc.setFatValue(bm15BodyFatData.getVwc() + "%");
        info_vwc.setFatNum("" + bm15BodyFatData.getVwc());
        info_vwc.setFatImage(R.mipmap.shuifen);

        BodyFatModle info_bodyAge = new BodyFatModle();
        info_bodyAge.setFatName("身体年龄");
        info_bodyAge.setFatValue("" + bm15BodyFatData.getBodyAge());
        info_bodyAge.setFatNum("" + bm15BodyFatData.getBodyAge());
        info_bodyAge.setFatImage(R.mipmap.shentinianling);

        BodyFatModle info_pp = new BodyFatModle();
        info_pp.setFatName("蛋白质");
        info_pp.setFatValue(bm15BodyFatData.getPp() + "%");
        info_pp.setFatNum("" + bm15BodyFatData.getPp());
        info_pp.setFatImage(R.mipmap.danbaizhi);


        // Display order differs from construction order: weight, body fat rate, BMI and so on.
        // Position 2, the BMI row, is relied on by the person_weight click handler.
        fatDataList.add(info_m);
        fatDataList.add(info_bfr);
        fatDataList.add(info_bmi);
        fatDataList.add(info_uvi);
        fatDataList.add(info_rom);
        fatDataList.add(info_bmr);
        fatDataList.add(info_bm);
        fatDataList.add(info_vwc);
        fatDataList.add(info_pp);
        fatDataList.add(info_bodyAge);
        fatDataList.add(info_pfr);

        commonAdapter.notifyDataSetChanged();
    }


    /**
     * Created lazily on the first ad and reused after that.
     */
    private DialogBodyFat dialogAdv;

    private void showAdvDialog(final ScaleAdvModel.DataBean bean) {
        // The click listener is attached only when the dialog is first built. A click opens
        // WebContentActivity with the ad's id as "WebId".
        if (dialogAdv == null) {
            dialogAdv = new DialogBodyFat(this);
            dialogAdv.setBodyFatOnClickListener(new DialogBodyFat.BodyFatOnClickListener() {
                @Override
                public void advImageClick() {

                    Intent intent = new Intent(mContext, WebContentActivity.class);
                    intent.putExtra("Tittle", "广告详情");
                    intent.putExtra("WebId", "" + bean.getId());
                    mContext.startActivity(intent);

                }
            });
        }

        dialogAdv.showBodyFatDialog(bean.getImg(), bean.getTitle());
    }

    /**
     * 一进入就请求广告弹窗
     */
    private void requestWeightAdvApi() {

        // The ad lookup sends only the logged-in user's id.
        Map<String, String> params = new HashMap<>();
        params.put("userId", commonPreferences.getUserId());

        // requestParams is a shared field. doInBackground sends whatever it holds for the request
        // code being run.
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.REQUEST_ADV_INFO, true);

    }

    /**
     * 数据保存点这里
     *
     * @param bm15BodyFatData
     */
    public void postMemberCallFatDataApi(BodyFatData bm15BodyFatData) {

        // Date and time come from the reading itself, not from the device clock.
        Map<String, String> params = new HashMap<>();
        params.put("userId", commonPreferences.getUserId());
        params.put("userInfoId", userInfoId);
        params.put("date", bm15BodyFatData.getDate());
        params.put("time", bm15BodyFatData.getTime());

        // The weight is uploaded as the same formatted string that is shown on screen. The other
        // metrics are sent as their plain string values.
        params.put("weight", AicareBleConfig.getWeight(bm15BodyFatData.getWeight(),
                unit, bm15BodyFatData.getDecimalInfo()));
        params.put("bfr", bm15BodyFatData.getBfr() + "");
        params.put("bmi", bm15BodyFatData.getBmi() + "");
        params.put("sfr", bm15BodyFatData.getSfr() + "");
        params.put("uvi", bm15BodyFatData.getUvi() + "");
        params.put("rom", bm15BodyFatData.getRom() + "");
        params.put("bmr", bm15BodyFatData.getBmr() + "");
        params.put("bm", bm15BodyFatData.getBm() + "");
        params.put("vwc", bm15BodyFatData.getVwc() + "");
        params.put("bodyAge", bm15BodyFatData.getBodyAge() + "");
        params.put("pp", bm15BodyFatData.getPp() + "");

        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        request(CommonCode.POSTUSERCALLFAT, true);

    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {

        // Both codes post the requestParams JSON; only the endpoint differs. Unknown codes send
        // nothing.
        switch (requestCode) {
            case CommonCode.REQUEST_ADV_INFO:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestGetWeighingNewsUrl);
                break;
            case CommonCode.POSTUSERCALLFAT:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.addUploadData);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        switch (requestCode) {
            case CommonCode.REQUEST_ADV_INFO:
                getAdvDataToBean(result.toString());
                break;
            // POSTUSERCALLFAT is the upload from postMemberCallFatDataApi; REQUEST_ADV_INFO is the ad
            // request.
            case CommonCode.POSTUSERCALLFAT:
                statusMessageJsonToModel(result.toString());
                break;
            default:
                break;
        }

    }

    /**
     * 解析称重后的弹窗广告
     *
     * @param jsonString
     */
    public void getAdvDataToBean(String jsonString) {
        // A parse failure is swallowed without a toast, because the ad is optional.
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                ScaleAdvModel advModel = JsonMananger.jsonToBean(jsonString, ScaleAdvModel.class);
                // Only status 1 counts as success, and only the first entry is shown, provided it
                // has a non-empty image.
                if (advModel != null && advModel.getStatus() == 1) {

                    List<ScaleAdvModel.DataBean> lists = advModel.getData();
                    if (lists != null && !lists.isEmpty() && !TextUtils.isEmpty(lists.get(0).getImg())) {
                        showAdvDialog(lists.get(0));
                    }

                }
            }
        } catch (HttpException e) {
        }
    }

    /**
     * 解析json
     *
     * @param jsonString
     */
    public void statusMessageJsonToModel(String jsonString) {
        // The base class's dialog is dismissed before parsing, so it closes whether the response
        // is empty, unparsable or valid.
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                StatusMessageModel statusMessageModel = JsonMananger.jsonToBean(jsonString, StatusMessageModel.class);
                if (statusMessageModel != null) {

                    // The status is read but not branched on, so a parsed response of any status
                    // produces no message.
                    statusMessageModel.getStatus();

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

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A failure of either request, the ad or the upload, produces the same network-error
        // toast.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }


    // 按体重区间计算指示图标在各段进度条上的位置
    public void initWeightSeekProgressView() {

        // Widths are zero until layout, so each segment waits for a global layout. The listener
        // removes itself at once so it runs a single time.
        ViewTreeObserver vto1 = lay1.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Pixels per kilogram for band one, rounded to 4 places. For example, a 265 px
                // segment with weightOne 53 gives 5.0, so 40 kg lands at 200 px.
                double tempWidth1 = div(lay1.getWidth(), weightOne, 4);

                tempWidth1 = weightPerson * tempWidth1;
                // Band one includes every weight up to and including weightOne, even 0.
                if (weightPerson <= weightOne) {
                    layPosition1 = (int) tempWidth1;
                } else {
                    // A weight past this band stores the full width, so later segments can add it
                    // as the offset of their own start.
                    layPosition1 = lay1.getWidth();
                }
                if (weightPerson <= weightOne) {
                    imgPositionSet(layPosition1);
                }
                return;
            }
        });

        ViewTreeObserver vto2 = lay2.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Band two spans weightOne to weightTwo. The position is measured from the band's
                // start, so the weight minus weightOne is scaled by the pixels per kilogram.
                double tempWidth2 = div(lay2.getWidth(), weightTwo - weightOne, 4);
                tempWidth2 = (weightPerson - weightOne) * tempWidth2;
                if (weightPerson > weightOne && weightPerson <= weightTwo) {
                    layPosition2 = (int) tempWidth2;
                } else {
                    layPosition2 = lay2.getWidth();
                }
                if (weightPerson > weightOne && weightPerson <= weightTwo) {
                    // The sum assumes lay1's listener has already run and stored its value in
                    // layPosition1.
                    imgPositionSet(layPosition1 + layPosition2);
                }
                return;
            }
        });

        ViewTreeObserver vto3 = lay3.getViewTreeObserver();
        vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // With thresholds 72 and 87 and a 300 px segment, div gives 20.0. A weight of 80
                // kg then sits 8 × 20 = 160 px into lay3.
                double tempWidth3 = div(lay3.getWidth(), weightThree - weightTwo, 4);
                tempWidth3 = (weightPerson - weightTwo) * tempWidth3;
                if (weightPerson > weightTwo && weightPerson <= weightThree) {
                    layPosition3 = (int) tempWidth3;
                } else {
                    layPosition3 = lay3.getWidth();
                }
                if (weightPerson > weightTwo && weightPerson <= weightThree) {
                    // The icon's offset is the full widths of lay1 and lay2 plus the position
                    // inside lay3.
                    imgPositionSet(layPosition1 + layPosition2 + layPosition3);
                }
                return;
            }
        });

        ViewTreeObserver vto4 = lay4.getViewTreeObserver();
        vto4.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay4.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Band four spans weightThree to weightFour, computed the same way as the earlier
                // bands.
                double tempWidth4 = div(lay4.getWidth(), weightFour - weightThree, 4);
                tempWidth4 = (weightPerson - weightThree) * tempWidth4;
                if (weightPerson > weightThree && weightPerson <= weightFour) {
                    layPosition4 = (int) tempWidth4;
                } else {
                    layPosition4 = lay4.getWidth();
                }
                if (weightPerson > weightThree && weightPerson <= weightFour) {
                    // The sum relies on the listeners for lay1 to lay3 having already stored their
                    // values.
                    imgPositionSet(layPosition1 + layPosition2 + layPosition3 + layPosition4);
                }
                return;
            }
        });

        ViewTreeObserver vto5 = lay5.getViewTreeObserver();
        vto5.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lay5.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The last segment covers weightFour to weightFive. Weights above weightFive do
                // not scale with it.
                double tempWidth5 = div(lay5.getWidth(), weightFive - weightFour, 4);
                if (weightPerson > weightFive) {
                    // Above weightFive the icon is pinned 20 px short of the segment end, by the
                    // existing note's reasoning that 20 px is the icon's width.
                    layPosition5 = lay5.getWidth() - 20;//因为小图标的宽
                } else {
                    tempWidth5 = (weightPerson - weightFour) * tempWidth5;
                    layPosition5 = (int) tempWidth5;
                }
                // Any weight above weightFour places the icon here, whether it was pinned or
                // scaled.
                if (weightPerson > weightFour) {
                    imgPositionSet(layPosition1 + layPosition2 + layPosition3 + layPosition4 + layPosition5);
                }
                return;
            }
        });

    }

    // 设置img的位置
    public void imgPositionSet(final int position) {

        // The move waits for img1's own layout pass, so its current layout params can be copied.
        ViewTreeObserver vto = img1.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // The bands match the bar's bands. A weight of 0 or less matches no branch, so the
                // icon moves but gets no face, label or speech.
                if (weightPerson > 0 && weightPerson <= weightOne) {
                    img1.setBackground(getResources().getDrawable(R.mipmap.blueface));
                    showTiXingImg("偏瘦");
                } else if (weightPerson > weightOne && weightPerson <= weightTwo) {
                    img1.setBackground(getResources().getDrawable(R.mipmap.greenface));
                    showTiXingImg("标准");
                } else if (weightPerson > weightTwo && weightPerson <= weightThree) {
                    img1.setBackground(getResources().getDrawable(R.mipmap.yellowface));
                    showTiXingImg("偏胖");
                } else if (weightPerson > weightThree && weightPerson <= weightFour) {
                    img1.setBackground(getResources().getDrawable(R.mipmap.orangeface));
                    showTiXingImg("肥胖");
                } else if (weightPerson > weightFour) {
                    img1.setBackground(getResources().getDrawable(R.mipmap.redface));
                    showTiXingImg("严重");
                }

                // The horizontal position is expressed as the left margin inside the
                // RelativeLayout. Only the width, height and margins from the copied params are
                // carried over.
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(img1.getLayoutParams());
                margin.setMargins(position, 0, 0, 0);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
                img1.setLayoutParams(layoutParams);
            }
        });

    }

    public void showTiXingImg(String s) {

        // Shows the body-type label.
        body_tixing.setText("您的体型:" + s);

        // Exactly one of the five body-type images switches to its selected variant. The other
        // four keep whatever image the layout gives them.
        if (s.equals("偏瘦")) {
            pianshou_img.setImageResource(R.mipmap.pianshouimgsele);
        } else if (s.equals("标准")) {
            biaozhun_img.setImageResource(R.mipmap.biaozhunimgsele);
        } else if (s.equals("偏胖")) {
            pianpang_img.setImageResource(R.mipmap.pianpangimgsele);
        } else if (s.equals("肥胖")) {
            feipang_img.setImageResource(R.mipmap.feipangimgsele);
        } else if (s.equals("严重")) {
            yanzhong_img.setImageResource(R.mipmap.yanzhongimgsele);
        }

        // Speech happens once per placement, straight after the label is set.
        speak(s);
    }

    /**
     * Whole-kilogram band limits from caculateHealthWeight, ascending from weightOne to
     * weightFive.
     */
    private int weightOne, weightTwo, weightThree, weightFour, weightFive;


    /**
     * 提供（相对）精确除法运算。当发生除不尽的情况时，由scale参数指标通过四舍五入舍入。
     *
     * @param v1
     * @param v2
     * @param scale 小数点以后所保留的位数
     * @return 两个参数的商
     */
    public double div(Integer v1, Integer v2, int scale) {
        // Building the BigDecimals from the integers' decimal strings keeps the division exact
        // before rounding. HALF_UP applies at the given scale, so div(301, 19, 4) gives 15.8421. A
        // zero divisor throws ArithmeticException.
        BigDecimal b1 = new BigDecimal(Integer.toString(v1));
        BigDecimal b2 = new BigDecimal(Integer.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Set from Auth in initView, and only when the credential check passes.
     */
    protected String appId, appKey, secretKey;
    /**
     * The default synthesis mode comes from the SDK's resource constants.
     */
    protected TtsMode ttsMode = IOfflineResourceConst.DEFAULT_SDK_TTS_MODE;

    protected MySyntherizer synthesizer;

    protected Handler mainHandler;


    protected void initialTts() {

        // Turns on the TTS SDK's log output.
        LoggerProxy.printable(true);
        SpeechSynthesizerListener listener = new UiMessageListener(mainHandler);
        InitConfig config = getInitConfig(listener);

        // The synthesizer receives mainHandler too, so its messages also reach handle().
        synthesizer = new NonBlockSyntherizer(this, config, mainHandler);
    }

    protected Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        // Speaker "0" and middle settings of "5" for volume, speed and pitch are passed as
        // strings, as the parameter map requires.
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        params.put(SpeechSynthesizer.PARAM_VOLUME, "5");
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        return params;
    }

    protected InitConfig getInitConfig(SpeechSynthesizerListener listener) {
        Map<String, String> params = getParams_2();
        // Bundles the credentials, the mode, the parameters and the listener.
        return new InitConfig(appId, appKey, secretKey, ttsMode, params, listener);
    }

    private void speak(String txt) {

        // The weight is re-read from the header text and passed through Double and
        // splitPriceDecimal before being built into the spoken sentence.
        String text = "您的体重为" + CommonUtils.splitPriceDecimal("" + Double.parseDouble(person_weight.getText().toString())) + "kg，您的体型" + txt;

        // synthesizer is null when Auth failed in initView: the reading is shown without speech.
        if (synthesizer == null) return;
        int result = synthesizer.speak(text);
        // A non-zero return from speak is reported in a dialog together with the calling method's
        // name.
        checkResult(result, "speak");
    }

    private void checkResult(int result, String method) {
        if (result != 0) {
            showOneDialog("error code :" + result + " method:" + method);
        }
    }

    protected void handle(Message msg) {
        // Messages from the TTS listener and synthesizer arrive here through mainHandler. Only
        // msg.what is read.
        int what = msg.what;
    }

    /**
     * The body is empty, and super is not called, so the outcome of the 123 request from
     * initPermission has no effect here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


    private void initPermission() {
        // Permissions checked one by one.
        String permissions[] = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE

        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            // Only permissions that are not yet granted are collected.
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
            }
        }
        String tmpList[] = new String[toApplyList.size()];
        // The system request runs only when something is missing, and it uses request code 123.
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }
    }

    @Override
    protected void onDestroy() {
        // synthesizer is null when Auth failed. It is released before super.onDestroy.
        if (synthesizer != null) {
            synthesizer.release();
        }
        super.onDestroy();
    }

}
