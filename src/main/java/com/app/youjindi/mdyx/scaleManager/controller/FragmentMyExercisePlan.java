/*
 * Shows the signed-in user's own exercise plans as a list filled by one POST request keyed on the
 * user id. initData reads the TypeTitle argument and builds the adapter over listPlan.
 * onLoadDataRefresh resets pageNum to 1 and calls onLoadData, which sends requestPlanListDataApi.
 * Request code REQUEST_MY_SPORT_LIST comes back into doInBackground to pick the URL and into
 * onSuccess, which hands the response to getMyPlanListInfo to rebuild listPlan and the empty view.
 * Tapping a row opens ExercisePlanDetailsActivity for that plan, and a RESULT_OK delivered to
 * onActivityResult reloads page 1.
 */
package com.app.youjindi.mdyx.scaleManager.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseListFragment;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.scaleManager.model.MySportPlanModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 运动计划-我的
 */
public class FragmentMyExercisePlan extends BaseListFragment {

    private CommonAdapter commonAdapter;
    /**
     * Backing list shared with the adapter; it is cleared on a page-1 response and then appended
     * in response order, so adapter positions index straight into it.
     */
    private List<MySportPlanModel.DataDTO> listPlan = new ArrayList<>();
    /**
     * Lets the loading dialog appear only on the first refresh, and only when typeTitle is 0.
     */
    private boolean isFirst = true;
    private int typeTitle = 0;    // 为0时首次加载显示加载框


    /**
     * Stores typeTitle in the arguments under "TypeTitle" so initData can read it back, including
     * after the system recreates the fragment.
     */
    public static FragmentMyExercisePlan newInstance(int typeTitle) {
        FragmentMyExercisePlan fragment = new FragmentMyExercisePlan();
        Bundle bundle = new Bundle();
        bundle.putInt("TypeTitle", typeTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();

        Bundle bundle = getArguments();
        // Relies on the fragment having been created through newInstance, so that the arguments
        // bundle exists.
        typeTitle = bundle.getInt("TypeTitle");

        initPlanListView();
    }

    public void initPlanListView() {
        // The empty view starts hidden; updateListViews decides its state once a response has been
        // handled.
        llEmpty_bg.setVisibility(View.GONE);

        commonAdapter = new CommonAdapter<MySportPlanModel.DataDTO>(mContext, R.layout.item_plan_list, listPlan) {
            @Override
            public void convert(final BaseViewHolder viewHolder, final int position) {
                // Only the first row shows the llPlan_top header block; every other position must
                // set it back to GONE because row views are recycled.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llPlan_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llPlan_top, View.GONE);
                }

                MySportPlanModel.DataDTO model = listPlan.get(position);
                viewHolder.setTitleText(R.id.sport_title, model.getTitle());
                viewHolder.setImageUrl(R.id.sport_img, model.getImgUrl());
                // Difficulty is shown as a star count, e.g. a difficulty of 3 becomes "难度:3颗星".
                viewHolder.setTitleText(R.id.right_title, "难度:"+model.getDifficulty()+"颗星");
            }
        };

        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                MySportPlanModel.DataDTO model = listPlan.get(position);
                Intent intent = new Intent(mContext, ExercisePlanDetailsActivity.class);
                intent.putExtra("ISPLATLIST",false);
                intent.putExtra("SPORTID", model.getPlanId());
                startActivity(intent);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setAdapter(commonAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void requestPlanListDataApi() {
        HashMap<String, String> map = new HashMap<>();
        // The only parameter is the stored user id. It is serialised to JSON in requestParams,
        // which doInBackground reads later, so it must be set before request is called.
        map.put("userId", commonPreferences.getUserId());
        requestParams = RequestParamsModel.commonRequestParamsToJson(map);
        // The request code must match the branches in doInBackground and onSuccess.
        request(CommonCode.REQUEST_MY_SPORT_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == CommonCode.REQUEST_MY_SPORT_LIST) {
            action.requestPostHttpData(asyncResult, requestParams, CommonUrl.mySportsPlan);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.REQUEST_MY_SPORT_LIST) {
            getMyPlanListInfo(result.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int errCode, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getMyPlanListInfo(String result) {
        // A page-1 response replaces the list. It is cleared and the views refreshed before
        // parsing, so a response that fails to parse leaves an empty list with the empty view
        // showing.
        if (pageNum == 1) {
            listPlan.clear();
            updateListViews();
        }

        // Runs before any parsing, so it is reached whatever the response holds, including the
        // error branches.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(result)) {
                MySportPlanModel model = JsonMananger.jsonToBean(result, MySportPlanModel.class);
                if (null != model) {
                    if (model.getStatus() == 1) {

                        // An empty data array marks "no more data" on the refresh layout; a
                        // non-empty one turns loading more back on.
                        if (model.getData().size() > 0) {
                            refresh_layout.setNoMoreData(false);
                        } else {
                            refresh_layout.setNoMoreData(true);
                        }

                        // Items are appended in server order after whatever the page-1 clear left
                        // in the list.
                        for (MySportPlanModel.DataDTO dto : model.getData()) {
                            listPlan.add(dto);
                        }

                        updateListViews();
                    } else {
                        ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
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

    /**
     * A refresh that arrives while a load is running is ignored. The dialog shows at most once per
     * fragment, on the first refresh when typeTitle is 0.
     */
    public void onLoadDataRefresh() {
        if (!isLoadingData()) {
            if (isFirst && typeTitle == 0) {
                dialog.show();
                isFirst=false;
            }
            pageNum = 1;
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {
        // Only page 1 is ever fetched; a load-more just closes the spinner, so the list holds only
        // the first response.
        if (pageNum == 1) {
            requestPlanListDataApi();
        } else {
            refresh_layout.finishLoadMore();
        }
    }

    private void updateListViews() {
        // E.g. 0 items shows the empty view and 3 items hide it; the adapter is notified in both
        // cases.
        if (listPlan.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }

        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the requestCode, reloads page 1 directly, without the
        // isLoadingData guard and without the dialog.
        if (resultCode == Activity.RESULT_OK) {
            pageNum = 1;
            onLoadData();
        }
    }
}
