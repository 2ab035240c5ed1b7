/*
 * Shows one exercise plan fetched from the server and lets the user add that plan to their own
 * list. initView reads the plan id and a flag from the launching Intent, binds an empty
 * RecyclerView, then sends REQUEST_SPORT_DETAIL. The base class's request call leads to
 * doInBackground, which posts to an endpoint chosen by request code, and the response comes back
 * through onSuccess or onFailure. getPlanDetailInfo fills the shared list and the header views
 * from the first data entry, and the add button sends ADD_SPORT_TO_USER through the same
 * callbacks. Both requests pass their JSON body through the inherited requestParams field, so it
 * is set right before each request call.
 */
package com.app.youjindi.mdyx.scaleManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.scaleManager.model.AddSportPlanModel;
import com.app.youjindi.mdyx.scaleManager.model.SportDetailModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.baseViewManagerMd.BaseHuiApp;
import com.norridor.huibase.util.DialogToast;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_exercise_plan_details)
public class ExercisePlanDetailsActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.rvExercise_plan)
    private RecyclerView rvExercise_plan;
    /**
     * Created once in initListViews over list and refreshed with notifyDataSetChanged whenever
     * list changes.
     */
    private CommonAdapter commonAdapter;
    /**
     * Steps of the plan, shared by the adapter, the row binder and the item click handler, which
     * all index it by adapter position. It starts empty and is filled only by getPlanDetailInfo.
     */
    private List<SportDetailModel.DataDTO.ListDTO> list = new ArrayList<>();

    @ViewInject(R.id.llExerciseP_main)
    private LinearLayout llExerciseP_main;

    @ViewInject(R.id.ivExerciseP_banner)
    private ImageView ivExerciseP_banner;
    @ViewInject(R.id.tvExerciseP_title)
    private TextView tvExerciseP_title;
    @ViewInject(R.id.tvExerciseP_instruction)
    private TextView tvExerciseP_instruction;
    @ViewInject(R.id.tvExerciseP_time)
    private TextView tvExerciseP_time;
    @ViewInject(R.id.tvExerciseP_ka)
    private TextView tvExerciseP_ka;
    @ViewInject(R.id.tvExerciseP_number)
    private TextView tvExerciseP_number;
    @ViewInject(R.id.tvExerciseP_total)
    private TextView tvExerciseP_total;
    @ViewInject(R.id.tvExerciseP_add)
    private TextView tvExerciseP_add;
    /**
     * Decides whether the add button is shown. It comes from the ISPLATLIST extra and defaults to
     * true when that extra is absent.
     */
    private boolean isPlatformList = true;
    /**
     * Plan id from the SPORTID extra, sent as "id" in the detail request and as "planId" in the
     * add request. getStringExtra yields null when the extra is missing.
     */
    private String sportId = "";

    @Override
    public void initView(String tittle) {
        // The incoming title is ignored, and this screen always passes its own fixed title to the
        // base class.
        super.initView("运动计划详情");

        isPlatformList = getIntent().getBooleanExtra("ISPLATLIST", true);
        sportId = getIntent().getStringExtra("SPORTID");
        // The adapter must exist before the request is sent, because getPlanDetailInfo calls
        // notifyDataSetChanged on commonAdapter.
        initListViews();
        requestPlanDetailDataApi();
    }

    /**
     * Fills the header from the first plan entry of the detail response and wires the add button.
     * It is called from getPlanDetailInfo after list has been filled.
     */
    public void initViewController(SportDetailModel.DataDTO info) {
        if (isPlatformList) {
            tvExerciseP_add.setVisibility(View.VISIBLE);
        } else {
            tvExerciseP_add.setVisibility(View.GONE);
        }

        // Glide shows the placeholder drawable while the image loads. The URL is the server prefix
        // from BaseHuiApp joined with the relative imgUrl path.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_720x400);
        Glide.with(this)
                .load(BaseHuiApp.APP_SERVER_SUO_URL + info.getImgUrl()).apply(options)
                .into(ivExerciseP_banner);

        tvExerciseP_title.setText(info.getTitle());
        tvExerciseP_instruction.setText(info.getExplains());
        tvExerciseP_time.setText(info.getDuration());
        tvExerciseP_ka.setText(info.getCalorie());
        tvExerciseP_number.setText(info.getNum());
        // Wraps the action count in a fixed label, so a num of 8 reads 共8个动作.
        tvExerciseP_total.setText("共" + info.getNum() + "个动作");


        // The listener is set even when the button is GONE. A gone view gets no taps, so the add
        // request can only be reached when the screen was opened from the platform list.
        tvExerciseP_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSportPlanDataApi();
            }
        });
    }

    private void initListViews() {
        // Binds one step row: its image, its name, and whether its top section is shown.
        commonAdapter = new CommonAdapter<SportDetailModel.DataDTO.ListDTO>(mContext, R.layout.item_exercise_plan, list) {
            @Override
            public void convert(BaseViewHolder holder, final int position) {
                // The first row hides llExerciseP_top and every later row shows it. Both branches
                // are needed because a recycled holder keeps the visibility it had for its
                // previous row.
                if (position == 0) {
                    holder.setVisibility(R.id.llExerciseP_top, View.GONE);
                } else {
                    holder.setVisibility(R.id.llExerciseP_top, View.VISIBLE);
                }
                SportDetailModel.DataDTO.ListDTO info = list.get(position);
                holder.setImageUrl(R.id.ivExerciseP_image, info.getImgs());

                holder.setTitleText(R.id.tvExerciseP_name, info.getActionName());
            }
        };
        // Opens the step explanation screen. The step's id is sent as SPORTID, and
        // ExercisePlanExplainActivity uses it as the id of its own detail request.
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(mContext, ExercisePlanExplainActivity.class);
                SportDetailModel.DataDTO.ListDTO info = list.get(position);
                intent.putExtra("SPORTID", info.getId());
                intent.putExtra("SportImage", info.getImgs());
                startActivity(intent);
            }
        });

        rvExercise_plan.setLayoutManager(new LinearLayoutManager(this));
        rvExercise_plan.setAdapter(commonAdapter);

        // The list is still empty here. Rows appear after the REQUEST_SPORT_DETAIL response fills it.
        commonAdapter.notifyDataSetChanged();
    }

    // 请求运动计划详情接口
    private void requestPlanDetailDataApi() {
        // The request body is a single "id" field holding sportId, turned into the common JSON
        // request format before request is called.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", sportId);
        requestParams = RequestParamsModel.commonRequestParamsToJson(hashMap);
        // REQUEST_SPORT_DETAIL selects getSportsPlanInfoById in doInBackground and
        // getPlanDetailInfo in onSuccess.
        request(CommonCode.REQUEST_SPORT_DETAIL, true);
    }

    // 添加运动计划到订单列表接口
    private void addSportPlanDataApi() {
        // This dialog is dismissed in addSportPlanToUserJsonToModel when the ADD_SPORT_TO_USER
        // response arrives.
        dialog.show();
        // The request body pairs the stored user id with this plan's id.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", commonPreferences.getUserId());
        hashMap.put("planId", sportId);
        requestParams = RequestParamsModel.commonRequestParamsToJson(hashMap);
        // ADD_SPORT_TO_USER selects addOrderPlanSum in doInBackground.
        request(CommonCode.ADD_SPORT_TO_USER, true);
    }


    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        // Picks the endpoint by request code, and a code with no case posts nothing.
        switch (requestCode) {
            case CommonCode.REQUEST_SPORT_DETAIL:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getSportsPlanInfoById);
                break;
            case CommonCode.ADD_SPORT_TO_USER:
                action.requestPostHttpData(asyncResult, requestParams, CommonUrl.addOrderPlanSum);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Sends the response text to the parser for the request that produced it.
        switch (requestCode) {
            case CommonCode.REQUEST_SPORT_DETAIL:
                getPlanDetailInfo(result.toString());
                break;
            case CommonCode.ADD_SPORT_TO_USER:
                addSportPlanToUserJsonToModel(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A failure of either the detail request or the add request shows the same network error
        // toast.
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }


    /**
     * Parses the add-plan response and shows the server's msg. An empty body or a null parse
     * result shows the request-failed toast, and an HttpException from parsing shows the
     * unusual-request toast.
     */
    public void addSportPlanToUserJsonToModel(String resultInfo) {
        dialog.dismiss();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                AddSportPlanModel info = JsonMananger.jsonToBean(resultInfo, AddSportPlanModel.class);
                if (info != null) {
                    DialogToast.T.showAnimToast(this, info.getMsg());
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

    /**
     * Parses the detail response. With status 1 and at least one data entry, it fills list from
     * the first entry's list and then fills the header. With status 1 and no entries, it shows a
     * toast and closes the screen.
     */
    public void getPlanDetailInfo(String resultInfo) {
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                SportDetailModel model = JsonMananger.jsonToBean(resultInfo, SportDetailModel.class);
                if (model != null) {
                    if (model.getStatus() == 1) {
                        if (model.getData().size() > 0) {
                            // Only the first data entry is used. Its steps are appended to list,
                            // not swapped in for what list already holds.
                            for (SportDetailModel.DataDTO.ListDTO info : model.getData().get(0).getList()) {
                                list.add(info);
                            }
                            initViewController(model.getData().get(0));
                            // The adapter must be told about the new rows, because items were
                            // added to list directly.
                            commonAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showAnimToast("运动计划修复中");
                            finish();
                        }
                    } else {
                        // Any status other than 1 leaves the screen open with an empty list and an
                        // unfilled header.
                        ToastUtils.showAnimToast(getResources().getString(R.string.toast_request_failed));
                    }
                } else {
                    ToastUtils.showAnimToast(getResources().getString(R.string.toast_request_failed));
                }
            } else {
                ToastUtils.showAnimToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimToast(getResources().getString(R.string.toast_request_unusual));
        }
    }
}
