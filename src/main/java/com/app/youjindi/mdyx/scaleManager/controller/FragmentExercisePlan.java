/*
 * Shows the exercise plans from one parameterless POST request in a list; tapping a row opens its
 * detail screen with the plan's id. A refresh resets pageNum to 1 and sends the request. A
 * load-more with pageNum above 1 only finishes the load-more state, so the list is loaded as a
 * single page. A page-1 reply replaces the list contents, and a RESULT_OK activity result triggers
 * a reload.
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
import com.app.youjindi.mdyx.homeManager.model.ExercisePlanListModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.List;

public class FragmentExercisePlan extends BaseListFragment {

    /**
     * The adapter is built on this same list object, so the list is cleared and refilled in place
     * rather than replaced.
     */
    private List<ExercisePlanListModel.DataBean> listPlan = new ArrayList<>();
    private CommonAdapter commonAdapter;
    /**
     * Together with typeTitle, this flag shows the loading dialog only on the first refresh and
     * only when typeTitle is 0.
     */
    private boolean isFirst = true;
    private int typeTitle = 0;

    /**
     * Stores the type under "TypeTitle", which initData reads back.
     */
    public static FragmentExercisePlan newInstance(int type) {
        FragmentExercisePlan fragment = new FragmentExercisePlan();
        Bundle bundle = new Bundle();
        bundle.putInt("TypeTitle", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() throws NullPointerException {
        super.initData();
        typeTitle = getArguments().getInt("TypeTitle");
        initPlanListView();
    }

    public void initPlanListView() {
        // The empty background stays hidden until updateListViews decides from the loaded data.
        llEmpty_bg.setVisibility(View.GONE);

        commonAdapter = new CommonAdapter<ExercisePlanListModel.DataBean>(mContext, R.layout.item_plan_list, listPlan) {
            @Override
            public void convert(final BaseViewHolder viewHolder, int position) {
                // The llPlan_top block is shown above the first row only.
                if (position == 0) {
                    viewHolder.setVisibility(R.id.llPlan_top, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.llPlan_top, View.GONE);
                }
                ExercisePlanListModel.DataBean planBean = listPlan.get(position);
                viewHolder.setTitleText(R.id.sport_title, planBean.getTitle());
                viewHolder.setImageUrl(R.id.sport_img, planBean.getImgUrl());
            }
        };
        //设置点击事件
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                ExercisePlanListModel.DataBean bean = listPlan.get(position);
                Intent it = new Intent(mContext, ExercisePlanDetailsActivity.class);
                // The detail screen is opened with startActivity, so it returns no result to
                // onActivityResult here.
                it.putExtra("ISPLATLIST", true);
                it.putExtra("SPORTID", bean.getId());
                startActivity(it);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setAdapter(commonAdapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    //获取运动计划列表
    private void requestPlanListDataApi() {
        request(CommonCode.REQUEST_SPORT_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        switch (requestCode) {
            case CommonCode.REQUEST_SPORT_LIST:
                // The plan list request sends an empty parameter string.
                action.requestPostHttpData(asyncResult, "", CommonUrl.getSportsPlanList);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case CommonCode.REQUEST_SPORT_LIST:
                getPlanListInfo(result.toString());
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getPlanListInfo(String resultInfo) {
        // On page 1 the old rows are cleared and the view refreshed before parsing, so a failed or
        // empty reply leaves an empty list and the empty view showing.
        if (pageNum == 1) {
            listPlan.clear();
            updateListViews();
        }
        updateLoadingStatus();

        ExercisePlanListModel mModel;
        try {
            if (TextUtils.isEmpty(resultInfo)) {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            } else {
                mModel = JsonMananger.jsonToBean(resultInfo, ExercisePlanListModel.class);
                if (mModel != null && mModel.getStatus() == 1) {
                    // An empty data list marks that no more data is available; a non-empty one
                    // clears that flag.
                    if (mModel.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (ExercisePlanListModel.DataBean listModel : mModel.getData()) {
                        listPlan.add(listModel);
                    }
                    updateListViews();
                } else {
                    ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
                }
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    public void onLoadDataRefresh() {
        // Ignored while a load is already running, so repeated pull-to-refresh gestures do not
        // send duplicate requests.
        if (!isLoadingData()) {
            if (isFirst && typeTitle == 0) {
                dialog.show();
                isFirst = false;
            }
            pageNum = 1;
            onLoadData();
        }
    }

    @Override
    public void onLoadData() {
        if (pageNum == 1) {
            requestPlanListDataApi();
        } else {
            refresh_layout.finishLoadMore();
        }
    }

    private void updateListViews() {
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
        if (resultCode == Activity.RESULT_OK) {
            pageNum = 1;
            onLoadData();
        }
    }

}
