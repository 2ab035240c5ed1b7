/*
 * Lists the user's activities in a vertical list, fetched from a POST endpoint 10 items per page,
 * with its own pull-to-refresh and load-more handling. isRefreshing, isLoadingMore and the
 * progress dialog together decide whether a new request may start. pageNum is shared by the
 * request builder, the result handler and the failure path. requestPlanListDataApi stores the JSON
 * body in requestParams and fires REQUEST_ACTIVITY_LIST, which doInBackground sends and onSuccess
 * passes to getPlanListInfo. getPlanListInfo and onFailure both clear the loading flags so the
 * next pull can start, and returning from another screen with RESULT_OK reloads page 1.
 */
package com.app.youjindi.mdyx.mineManager.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.BaseViewManager.BaseStatusBarActivity;
import com.app.youjindi.mdyx.CommonAdapter.BaseViewHolder;
import com.app.youjindi.mdyx.CommonAdapter.CommonAdapter;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.mainManager.model.ActivityMoveModel;
import com.app.youjindi.mdyx.scaleManager.controller.HuoDongWebActivity;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 我的活动
 */
@ContentView(R.layout.activity_my_huodong)
public class MyHuoDongActivity extends BaseStatusBarActivity  {

    protected RefreshLayout refresh_layout;  //控件定义
    protected LinearLayout llEmpty_bg;
    protected TextView tvEmpty_bg;
    protected RecyclerView recyclerView;
    private CommonAdapter commonAdapter;
    private List<ActivityMoveModel.DataDTO> listPlan = new ArrayList<ActivityMoveModel.DataDTO>();

    /**
     * isFirst lets onLoadDataRefresh show the progress dialog only on its first call, and only
     * while typeTitle is 0.
     */
    private boolean isFirst = true;
    private int typeTitle = 0;

    protected boolean isLoadingMore = false;    //上拉加载控制符
    protected boolean isRefreshing = false;    //下拉刷新控制符
    protected int pageNum = 1;

    @Override
    public void initView(String titleValue) {
        super.initView("我的活动");

        initRefreshView();

        initPlanListView();
        // This is called after both init methods, since the result handler needs refresh_layout
        // and commonAdapter to exist.
        requestPlanListDataApi();
    }

    /*下拉刷新加载控件*/
    public void initRefreshView() {
        recyclerView = findViewById(R.id.refresh_recycler);
        llEmpty_bg = findViewById(R.id.llEmpty_bg);
        tvEmpty_bg = findViewById(R.id.tvEmpty_bg);
        refresh_layout = findViewById(R.id.refresh_layout);
        // With auto load-more off, a load starts only when the user drags the footer.
        refresh_layout.setEnableAutoLoadMore(false);  //关闭自动加载更多
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            //下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Skipped while any load is in progress, so overlapping refreshes do not reset
                // pageNum in the middle of a request.
                if (!isLoadingData()) onLoadRefresh();
                // Closes the header after a 5000 ms delay, whether or not a request was sent.
                refreshLayout.finishRefresh(5000);
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            //上拉加载
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!isLoadingData()) onLoadMoreData();
                refreshLayout.finishLoadMore(5000);
            }
        });
    }
    public void onLoadRefresh() {
        isRefreshing = true;
        pageNum = 1;
        onLoadData();
    }

    public void onLoadMoreData() {
        isLoadingMore = true;
        // pageNum moves forward before the request and onFailure undoes the step; for example, a
        // failed pull from page 2 goes to 3 and then back to 2.
        pageNum += 1;
        onLoadData();
    }

    /**
     * Reports busy while the progress dialog is showing or either flag is set; the flags are
     * cleared only in getPlanListInfo and onFailure.
     */
    public boolean isLoadingData() {
        if (dialog.isShowing()) {
            return true;
        }
        if (isRefreshing) {
            return true;
        }
        if (isLoadingMore) {
            return true;
        }
        return false;
    }

    /*加载计划列表*/
    public void initPlanListView() {
        llEmpty_bg.setVisibility(View.GONE);
        commonAdapter = new CommonAdapter<ActivityMoveModel.DataDTO>(mContext, R.layout.item_plan_list, listPlan) {
            @Override
            public void convert(final BaseViewHolder holder, int position) {
                // Both branches are needed because holders are recycled: a holder that showed the
                // header at position 0 must hide it when it is reused further down.
                if (position == 0) {
                    holder.setVisibility(R.id.llPlan_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llPlan_top, View.GONE);
                }
                ActivityMoveModel.DataDTO itemGuide = listPlan.get(position);

                holder.setTitleText(R.id.sport_title, itemGuide.getTitle());
                holder.setImageUrl(R.id.sport_img, itemGuide.getImgUrl());
                holder.setTitleText(R.id.right_title, "截止时间:"+ itemGuide.getCutoffTime());
            }
        };
        commonAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                final ActivityMoveModel.DataDTO itemGuide = listPlan.get(position);

                Intent intent = new Intent(mContext, HuoDongWebActivity.class);
                intent.putExtra("Tittle", "MyActivity");
                intent.putExtra("WebUrl",itemGuide.getImgUrl());
                // The id goes in as a string extra under SIGNUPID, together with the fixed Tittle
                // value that the web screen receives.
                intent.putExtra("SIGNUPID",""+itemGuide.getId());
                startActivity(intent);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setAdapter(commonAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /*获取列表数据*/
    private void requestPlanListDataApi() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", commonPreferences.getUserId());
        params.put("page", String.valueOf(pageNum));
        params.put("limit", String.valueOf(10));
        requestParams = RequestParamsModel.commonRequestParamsToJson(params);
        // REQUEST_ACTIVITY_LIST must match the code checked in doInBackground and onSuccess.
        request(CommonCode.REQUEST_ACTIVITY_LIST, true);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == CommonCode.REQUEST_ACTIVITY_LIST) {
            action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getActivityList);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        if (requestCode == CommonCode.REQUEST_ACTIVITY_LIST) {
            getPlanListInfo(object.toString());
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object object) {
        // 请求结束，复位刷新/加载状态
        // A failed load-more steps back, so the next pull asks for that page again.
        if (isLoadingMore) pageNum -= 1;
        isRefreshing = false;
        isLoadingMore = false;
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    // 整合请求的列表数据
    public void getPlanListInfo(String result) {
        // On page 1 the old rows go and the view updates first, so a refresh whose response fails
        // to parse still shows the empty state.
        if (pageNum == 1) {
            listPlan.clear();
            updateListViews();
        }
        // 请求结束，复位刷新/加载状态
        isRefreshing = false;
        isLoadingMore = false;
        // The flags are cleared before parsing, so a parse exception still leaves the screen able
        // to load again.
        try {
            if (!TextUtils.isEmpty(result)) {
                ActivityMoveModel activityMoveModel = JsonMananger.jsonToBean(result, ActivityMoveModel.class);
                // Items are appended only when the status is 1 and the page holds at least one
                // item; an empty page just shows the no-more-data toast and leaves the list
                // unchanged.
                if (activityMoveModel != null && activityMoveModel.getStatus() == 1 && activityMoveModel.getData().size() > 0) {
                    if (activityMoveModel.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }
                    for (ActivityMoveModel.DataDTO signList : activityMoveModel.getData()) {
                        listPlan.add(signList);
                    }
                    updateListViews();
                } else {
                    ToastUtils.showAnimToast("暂无更多数据");
                }
            } else {
                ToastUtils.showAnimToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException error) {
            ToastUtils.showAnimToast(getResources().getString(R.string.toast_request_unusual));
        }
    }
    public void onLoadDataRefresh() {
        if (!isLoadingData()) {
            // The dialog also makes isLoadingData report busy until it closes, and this method
            // shows it at most once, on its first call.
            if (isFirst && typeTitle == 0) {
                dialog.show();
                isFirst = false;
            }
            pageNum = 1;
            onLoadData();
        }
    }

    public void onLoadData() {
            requestPlanListDataApi();
    }

    /*更新列表*/
    private void updateListViews() {
        if (listPlan.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
        // Called after every change to listPlan so that the adapter, which reads the list by
        // position, stays in step.
        commonAdapter.notifyDataSetChanged();
    }

    /*隐藏"无列表数据"界面*/
    public void hideEmptyView() {
        llEmpty_bg.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /*显示"无列表数据"界面*/
    public void showEmptyView() {
        llEmpty_bg.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; it requests page 1 directly, without the isLoadingData
        // check and without setting isRefreshing.
        if (resultCode == RESULT_OK) {
            pageNum = 1;
            onLoadData();
        }
    }
}
