/*
 * Runs the health-scale tab: it shows the morning and evening weights fetched from the server, a
 * grid of feature tiles that open other screens, and a one-time ad dialog. Whenever the fragment
 * resumes or becomes visible again, onLoadData fills in a stored time and queues two POST requests
 * that share one parameter body built from the user id. doInBackground sends each request code to
 * its URL, and onSuccess hands the text to a parser that updates the views. Pull-to-refresh
 * repeats the same two requests. The health report and the device screen are both reached through
 * saveCurrentUserModel, which needs a stored age, sex and height.
 */
package com.app.youjindi.mdyx.mainManager.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseFragment;
import com.app.youjindi.mdyx.BodyFatScaleManager.BoothHealthCallActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.HealthLineActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.report.MemberHealthReportActivity;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.homeManager.controller.DialogHomeAdv;
import com.app.youjindi.mdyx.homeManager.controller.WebContentActivity;
import com.app.youjindi.mdyx.mainManager.controller.MlmmApp;
import com.app.youjindi.mdyx.mainManager.model.MorAndMonWeightModel;
import com.app.youjindi.mdyx.mineManager.controller.PersonInfoActivity;
import com.app.youjindi.mdyx.scaleManager.controller.DietPlanActivity;
import com.app.youjindi.mdyx.scaleManager.controller.ExercisePlanActivity;
import com.app.youjindi.mdyx.scaleManager.controller.FamilyMemberActivity;
import com.app.youjindi.mdyx.scaleManager.controller.LoseWeightListActivity;
import com.app.youjindi.mdyx.scaleManager.controller.ThinBodyShowActivity;
import com.app.youjindi.mdyx.scaleManager.controller.WeightSetActivity;
import com.app.youjindi.mdyx.scaleManager.model.ScaleAdvModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseModel.MlmmUserModel;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.CommonPreferences;
import com.norridor.huibase.util.JsonMananger;
import com.norridor.huibase.util.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Handles its own clicks for the header action, the weight text and the two health-call frames,
 * all registered in initViewListener.
 */
public class ScaleFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_scale;
    }

    @ViewInject(R.id.mon_time)
    private TextView mon_time;

    @ViewInject(R.id.mor_time)
    private TextView mor_time;

    @ViewInject(R.id.llScale_type)
    private LinearLayout llScale_type;

    @ViewInject(R.id.tvScale_zao_weight)
    private TextView tvScale_zao_weight;

    @ViewInject(R.id.tvScale_wan_weight)
    private TextView tvScale_wan_weight;

    @ViewInject(R.id.tvScale_weight)
    private TextView tvScale_weight;

    @ViewInject(R.id.rvScale_type)
    private MyRecyclerView rvScale_type;

    @ViewInject(R.id.tvTopM_tittle)
    private TextView tvTopM_tittle;

    @ViewInject(R.id.tvTopM_right)
    private TextView tvTopM_right;

    @ViewInject(R.id.user_health_call_datao)
    private FrameLayout user_health_call_datao;

    @ViewInject(R.id.user_health_call_datat)
    private FrameLayout user_health_call_datat;

    @ViewInject(R.id.refreshWeightLay)
    private SmartRefreshLayout refreshWeightLay;

    /**
     * Holds the type "1" entry from the latest weight response and is passed to DietPlanActivity
     * as an extra; it stays null until a response contains such an entry.
     */
    private MorAndMonWeightModel.DataDTO morData;

    /**
     * Adapter positions index both this list and imgPart, so tittlePart and imgPart must keep the
     * same length and order (seven entries each).
     */
    private List<String> listPart = new ArrayList<>();
    private CommonAdapter adapterPart;
    /**
     * Tile clicks are dispatched by comparing against these exact strings, so changing a title
     * also means changing its case in the item click switch.
     */
    private String tittlePart[] = {"家庭成员", "运动计划", "饮食方案", "减肥服务", "瘦身秀场", "健康曲线", "测评报告"};
    private int imgPart[] = {R.mipmap.ic_scale_1, R.mipmap.ic_scale_5, R.mipmap.ic_scale_6, R.mipmap.ic_scale_7, R.mipmap.ic_scale_8, R.mipmap.ic_scale_2, R.mipmap.ic_scale_3};

    /**
     * Data is not loaded here; loading happens in onResume and onHiddenChanged, so this only
     * builds the views and registers listeners.
     */
    @Override
    public void initView(View view) {

        tvTopM_tittle.setText("健康秤");

        initPartViews();

        initViewListener();

        refreshWeightEvent();
    }

    /**
     * A pull sends both requests again; the spinner is stopped in getWeightInfo on success or in
     * onFailure.
     */
    public void refreshWeightEvent() {
        refreshWeightLay.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestWeightInformationApi();
            }
        });
    }

    private void initViewListener() {
        tvTopM_right.setText("设置");
        tvTopM_right.setVisibility(View.VISIBLE);

        View[] views = {tvTopM_right, tvScale_weight, user_health_call_datao, user_health_call_datat};
        for (View v : views) v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When MlmmApp.isCanClick returns false, the click is dropped before any navigation.
        if (!MlmmApp.isCanClick()) return;

        switch (v.getId()) {
            case R.id.tvTopM_right://设置

                Intent wIntent = new Intent(mContext, WeightSetActivity.class);
                startActivityForResult(wIntent, CommonCode.REQUESTCODE_Weight_Set);
                break;

            // Both health-call frames lead to the member health report (type 1), while the weight
            // text leads to the device screen (type 2).
            case R.id.user_health_call_datao:
            case R.id.user_health_call_datat:

                saveCurrentUserModel(1);
                break;

            case R.id.tvScale_weight:

                saveCurrentUserModel(2);
                break;
        }
    }

    public void jumpToDeviceView() {
        // The device screen is opened for the user themself: MEMBERCALL is false and userInfoId is
        // the string "0".
        Intent intentone = new Intent(mContext, BoothHealthCallActivity.class);
        intentone.putExtra("MEMBERCALL", false);
        intentone.putExtra("userInfoId", "0");
        startActivity(intentone);
    }

    public void jumpToUserSelfHealthCallDetail() {
        Intent intent = new Intent(getActivity(), MemberHealthReportActivity.class);
        startActivity(intent);
    }

    /**
     * Age, sex and height come from preferences; if any is empty, the user is sent to the profile
     * screen and nothing is saved. Age and sex must parse as integers, while height is parsed as a
     * double and truncated. For example, "172.8" becomes 172.
     */
    public void saveCurrentUserModel(int type) {

        String ageString = commonPreferences.getUserAge();
        String sexString = commonPreferences.getUserSex();
        String heightString = commonPreferences.getUserHeight();

        if (TextUtils.isEmpty(ageString) || TextUtils.isEmpty(sexString) || TextUtils.isEmpty(heightString)) {
            com.norridor.huibase.util.DialogToast.T.showAnimToast(getActivity(), "请完善个人信息");
            startActivity(new Intent(getActivity(), PersonInfoActivity.class));
            return;
        }

        int ageInt = Integer.valueOf(ageString);
        int sexInt = Integer.parseInt(sexString);
        double heightDouble = Double.valueOf(heightString);
        int heightInt = (int) heightDouble;

        // Only sex, age and height come from stored data; the other three constructor arguments
        // are fixed at 1, 0 and 0.
        MlmmUserModel mlmmUserModel = new MlmmUserModel(1, sexInt, ageInt, heightInt, 0, 0);

        // This local shadows the field of the same name; it writes the model under
        // "usermodel"/"mlmmuser". Any exception is swallowed, so navigation still happens if the
        // save fails.
        CommonPreferences commonPreferences = new CommonPreferences(getActivity());
        try {
            commonPreferences.saveMlmmUserModel(getActivity(), "usermodel", "mlmmuser", mlmmUserModel);
        } catch (Exception ex) {

        }

        // Type 1 opens the report; any other value opens the device screen.
        if (type == 1) jumpToUserSelfHealthCallDetail();
        else jumpToDeviceView();
    }

    private void initPartViews() {

        listPart.clear();

        for (final String s : tittlePart) {
            listPart.add(s);
        }

        // convert binds only the tile image by position; the title strings are used for click
        // dispatch, not drawn here.
        adapterPart = new CommonAdapter<String>(mContext, R.layout.item_scale_type, listPart) {
            @Override
            public void convert(BaseViewHolder holder, int position) {
                holder.setImageResource(R.id.ivScaleType_img, imgPart[position]);
            }
        };

        adapterPart.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                // Each case starts a screen, except "测评报告", which goes through
                // saveCurrentUserModel so the profile check applies.
                switch (listPart.get(position).toString()) {

                    case "家庭成员":
                        Intent intentFa = new Intent(mContext, FamilyMemberActivity.class);
                        startActivity(intentFa);
                        break;

                    case "测评报告":
                        saveCurrentUserModel(1);
                        break;

                    case "瘦身秀场"://瘦身秀场

                        Intent intenttwo = new Intent(mContext, ThinBodyShowActivity.class);
                        startActivity(intenttwo);
                        break;

                    case "健康曲线":
                        Intent intentHealth = new Intent(mContext, HealthLineActivity.class);
                        startActivity(intentHealth);
                        break;

                    case "运动计划":
                        Intent intent1 = new Intent(mContext, ExercisePlanActivity.class);
                        startActivity(intent1);

                        break;

                    case "饮食方案":
                        Intent intent1d = new Intent(mContext, DietPlanActivity.class);
                        // morData may still be null here if no type "1" weight entry has arrived
                        // yet.
                        intent1d.putExtra("MORINGDATA", morData);
                        startActivity(intent1d);

                        break;

                    case "减肥服务":
                        Intent intent2 = new Intent(mContext, LoseWeightListActivity.class);
                        startActivity(intent2);

                        break;

                    case "脉冲按摩":
                        ToastUtils.showAnimToast("系统开发中");

                        break;
                }
            }
        });

        // Two columns with seven tiles give four rows, the last holding one tile.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvScale_type.setLayoutManager(layoutManager);
        rvScale_type.setAdapter(adapterPart);
        adapterPart.notifyDataSetChanged();
    }

    /**
     * The dialog is created on the first show and reused. isShowAdv becomes true after that first
     * show and is never reset, so later ad responses for this fragment instance show nothing.
     */
    private DialogHomeAdv dialogAdv;
    private boolean isShowAdv = false;

    private void showAdvDialog(final ScaleAdvModel.DataBean bean) {
        if (dialogAdv == null) {
            dialogAdv = new DialogHomeAdv(getActivity());
            // The click listener is attached only when the dialog is created, so it keeps the id
            // of the bean from that first call.
            dialogAdv.setHomeAdvOnClickListener(new DialogHomeAdv.HomeAdvOnClickListener() {
                @Override
                public void advImageClick() {
                    Intent intent = new Intent(mContext, WebContentActivity.class);
                    intent.putExtra("Tittle", "广告详情");
                    intent.putExtra("WebId", bean.getId() + "");
                    mContext.startActivity(intent);
                }
            });
        }

        dialogAdv.showAdvDialog(bean.getImg());
        isShowAdv = true;
    }

    /**
     * Both requests read the shared requestParams field, so it is set before either is queued, and
     * both bodies carry the same userId.
     */
    private void requestWeightInformationApi() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", commonPreferences.getUserId());
        requestParams = RequestParamsModel.commonRequestParamsToJson(hashMap);

        request(CommonCode.REQUEST_WEIGHT_INFORMATION, true);
        request(CommonCode.REQUEST_ADV_INFO, true);
    }

    /**
     * The request code picks the URL: weight data and ad data are posted with the same parameters.
     */
    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case CommonCode.REQUEST_WEIGHT_INFORMATION:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getUploadDataMorning);
                break;

            case CommonCode.REQUEST_ADV_INFO:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.requestGtHomeNewsUrl);
                break;
        }
    }

    /**
     * Each response is turned into a string and passed to its parser; the parsers ignore empty
     * text and a status other than 1.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.REQUEST_WEIGHT_INFORMATION:

                getWeightInfo(result.toString());
                break;

            case CommonCode.REQUEST_ADV_INFO:

                getAdvDataToBean(result.toString());
                break;
        }
    }


    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Either request failing shows the same network error message and stops a pull's spinner.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
        refreshWeightLay.finishRefresh();
    }

    /**
     * Parses the ad response and considers only a status of 1 with a non-empty data list; an
     * HttpException raised while parsing is caught and ignored.
     */
    public void getAdvDataToBean(String resultInfo) {
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                ScaleAdvModel homeNewsBean = JsonMananger.jsonToBean(resultInfo, ScaleAdvModel.class);
                if (homeNewsBean != null && homeNewsBean.getStatus() == 1
                        && homeNewsBean.getData() != null && !homeNewsBean.getData().isEmpty()) {
                    // Only the first ad is considered, and it is shown only if it has an image,
                    // once for this page.
                    ScaleAdvModel.DataBean bean = homeNewsBean.getData().get(0);
                    if (!TextUtils.isEmpty(bean.getImg()) && !isShowAdv) showAdvDialog(bean);
                }
            }
        } catch (HttpException e) {
        }
    }

    public void getWeightInfo(String resultInfo) {
        // The spinner is stopped first, so a pull ends even when the body is empty or fails to
        // parse.
        refreshWeightLay.finishRefresh();

        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                MorAndMonWeightModel model = JsonMananger.jsonToBean(resultInfo, MorAndMonWeightModel.class);
                if (model != null && model.getStatus() == 1) {

                    // Entries of type "1" fill the morning weight and morData, and type "2" fills
                    // the evening weight; other types are skipped. If a type repeats, the last
                    // entry in the list wins.
                    for (MorAndMonWeightModel.DataDTO weightModel : model.getData()) {


                        if (weightModel.getType().equals("1")) {
                            morData = weightModel;
                            //空腹
                            tvScale_zao_weight.setText("" + weightModel.getWeight());
                        } else if (weightModel.getType().equals("2")) {
                            //睡前
                            tvScale_wan_weight.setText("" + weightModel.getWeight());

                        }


                    }

                }


            }
        } catch (HttpException e) {
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the superclass handles results here, so the outcome of REQUESTCODE_Weight_Set is not read by
        // this fragment.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Reloads whenever the fragment is shown again, for example when its tab is selected.
     */
    @Override

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onLoadData();
        }
    }

    /**
     * Shows the time from getNoFoodTime only when it is non-empty, so a blank value leaves the
     * layout's text unchanged, then queues both requests.
     */
    public void onLoadData() {
        if (!TextUtils.isEmpty(commonPreferences.getNoFoodTime())) {
            mor_time.setText(commonPreferences.getNoFoodTime());
        }

        requestWeightInformationApi();
    }

    /**
     * Also reloads on every resume, so both this and onHiddenChanged can trigger a request round.
     */
    @Override
    public void onResume() {
        super.onResume();

        onLoadData();

    }


}
