/*
 * Shows a user's points balance, lifetime total and a list of point records, all fetched by one
 * POST keyed on the stored user id. initView wires the list and the pull gestures, then
 * onLoadDataRefresh shows the dialog and starts the first request. The reply comes back through
 * onSuccess to getBalanceListInfo, which fills listRecord and the two totals. The dialog and the
 * flags isRefreshing and isLoadingMore mark a load in progress so gestures don't start a second
 * one, and updateLoadingStatus clears that state when a reply arrives. Only page 1 sends a
 * request; a load-more for a higher page just closes the footer.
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
import com.app.youjindi.mdyx.mineManager.model.PointModel;
import com.app.youjindi.mdyx.util.CommonCode;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.ToastUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.RequestParamsModel;
import com.norridor.huibase.util.DialogToast;
import com.norridor.huibase.util.JsonMananger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 我的积分
 */
@ContentView(R.layout.activity_profits)
public class ProfitsActivity extends BaseStatusBarActivity {

    @ViewInject(R.id.llProfits_main)
    private LinearLayout llProfits_main;       //主界面

    @ViewInject(R.id.tvProfits_balance)
    private TextView tvProfits_balance;       //可用积分
    @ViewInject(R.id.tvProfits_total)
    private TextView tvProfits_total;       //历史总积分

    @ViewInject(R.id.llEmpty_bg)
    private LinearLayout llEmpty_bg;       //暂无数据
    @ViewInject(R.id.tvEmpty_bg)
    private TextView tvEmpty_bg;       //暂无数据

    @ViewInject(R.id.refreshL_recycler)
    private RecyclerView recycler_view;
    @ViewInject(R.id.refreshL_layout)
    private RefreshLayout refresh_layout;

    /**
     * The adapter is built over this same list, so it is cleared and appended in place and then
     * notified, never replaced.
     */
    private List<PointModel.DataDTO.ListDTO > listRecord = new ArrayList<>();
    private CommonAdapter<PointModel.DataDTO.ListDTO> commonAdapter;

    /**
     * Set when a pull starts and cleared by onHideLoadingMore or onHideRefreshing; isLoadingData
     * reads these flags together with the dialog to refuse overlapping loads.
     */
    private boolean isLoadingMore = false;
    private boolean isRefreshing = false;
    /**
     * Reset to 1 by refresh and by onLoadDataRefresh and raised by each accepted load-more;
     * getBalanceListInfo reads it to decide whether to clear the list first.
     */
    private int pageNum = 1;


    @Override
    public void initView(String tittle) {
        //标题设置
        super.initView("我的积分");

        //暂无数据
        tvEmpty_bg.setText("暂无积分明细");
        //初始化列表
        initRecordListView();
        //网络请求
        onLoadDataRefresh();
    }

    /**
     * 初始化列表
     */
    public void initRecordListView() {
        // The list's own size is declared independent of adapter changes, and nested scrolling is
        // turned off for the list.
        recycler_view.setHasFixedSize(true);
        recycler_view.setNestedScrollingEnabled(false);

        (commonAdapter = new CommonAdapter<PointModel.DataDTO.ListDTO>(mContext, R.layout.item_profits_list, listRecord) {

            @Override
            public void convert(BaseViewHolder holder, int position) {
                // Row views are recycled, so the top block must be hidden explicitly on every
                // other row; setting it only at position 0 would leave it visible on a row that
                // reuses that view.
                if (position == 0) {
                    holder.setVisibility(R.id.llProfits_top, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.llProfits_top, View.GONE);
                }
                PointModel.DataDTO.ListDTO entity = listRecord.get(position);
                holder.setTitleText(R.id.tvProfits_title, entity.getContent());

                // Appending "" turns the numeric integral into text for the view.
                holder.setTitleText(R.id.tvProfits_money, entity.getIntegral() + "");

                holder.setTitleText(R.id.tvProfits_content, entity.getOrderCode());
                holder.setTitleText(R.id.tvProfits_date, entity.getCreateTime());

            }
        }).setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
            }
        });
        final LinearLayoutManager manager = new LinearLayoutManager(mContext);

        recycler_view.setAdapter(commonAdapter);
        recycler_view.setLayoutManager(manager);
        commonAdapter.notifyDataSetChanged();

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull is ignored while any load runs, for example while the startup dialog is
                // still up; the header is still closed below.
                if (!isRefreshing && !isLoadingData()) {
                    isRefreshing = true;
                    pageNum = 1;
                    onLoadData();
                }
                // Closes the header after 5000 ms whether or not a request started, so it cannot
                // stay open; onHideRefreshing closes it sooner when a reply arrives.
                refresh_layout.finishRefresh(5000);

            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                if (!isLoadingMore && !isLoadingData()) {
                    isLoadingMore = true;
                    // pageNum rises, say from 1 to 2, so onLoadData takes its later-page branch,
                    // sends no request and only ends the load-more state.
                    pageNum++;
                    onLoadData();
                }
                refreshLayout.finishLoadMore(5000);
            }
        });
    }

    /**
     * True while the dialog is showing or either pull flag is set.
     */
    private boolean isLoadingData() {
        if (dialog.isShowing()) return true;
        if (isRefreshing) return true;
        if (isLoadingMore) return true;
        return false;
    }

    /**
     * 网络请求
     */
    private void requestRecordListDataApi() {
        HashMap<String, String> valuesMap = new HashMap<String, String>();
        valuesMap.put("userId", commonPreferences.getUserId());

        requestParams = RequestParamsModel.commonRequestParamsToJson(valuesMap);
        // The request code routes the call to doInBackground and its reply to onSuccess or
        // onFailure.
        request(CommonCode.REQUEST_PROFITS_RECORD, true);
    }


    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
        if (requestCode == CommonCode.REQUEST_PROFITS_RECORD)
            action.requestPostHttpData(asyncResult, requestParams, CommonUrl.getIntegralDetailsByUserId);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == CommonCode.REQUEST_PROFITS_RECORD)
            getBalanceListInfo(result.toString());
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A failed pull closes its header, so the next pull can reload.
        onHideRefreshing();
        ToastUtils.showAnimErrorToast(getResources().getString(R.string.network_error));
    }

    public void getBalanceListInfo(String resultInfo) {
        // Page 1 replaces the list, so old rows are cleared and the empty view is shown before
        // parsing; if parsing then fails, the screen stays empty rather than showing stale rows.
        if (pageNum == 1) {
            listRecord.clear();
            updateListViews();
        }
        // Runs before parsing, so the dialog or the pull indicator closes even when the body is
        // empty or rejected.
        updateLoadingStatus();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {

                PointModel infoBean = JsonMananger.jsonToBean(resultInfo, PointModel.class);

                if (infoBean != null && infoBean.getStatus() == 1) {
                    // An empty data array marks the footer as having no more data, and a non-empty
                    // one clears that mark.
                    if (infoBean.getData().size() > 0) {
                        refresh_layout.setNoMoreData(false);
                    } else {
                        refresh_layout.setNoMoreData(true);
                    }

                    if (infoBean.getData().size() > 0) {
                        // Only the first data entry is used: its rows are appended, and its
                        // integral and totalIntegral fill the two header texts.
                        List<PointModel.DataDTO.ListDTO> listBeans = infoBean.getData().get(0).getList();
                        for (PointModel.DataDTO.ListDTO entity : listBeans) {
                            listRecord.add(entity);
                        }

                        tvProfits_balance.setText(infoBean.getData().get(0).getIntegral() + "");
                        tvProfits_total.setText(infoBean.getData().get(0).getTotalIntegral() + "");
                    }
                    updateListViews();
                } else {
                    DialogToast.T.showAnimToast(this, "暂无积分明细");
                }
            } else {
                ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_failed));
            }
        } catch (HttpException e) {
            ToastUtils.showAnimErrorToast(getResources().getString(R.string.toast_request_unusual));
        }
    }

    /**
     * 隐藏加载刷新
     */
    public void onHideRefreshing() {
        if (isRefreshing) {
            refresh_layout.finishRefresh();
            // A refresh starts again from page 1, so any earlier no-more-data mark is lifted.
            refresh_layout.resetNoMoreData();
            isRefreshing = false;
        }
    }

    /**
     * 隐藏更多加载
     */
    public void onHideLoadingMore() {
        if (isLoadingMore) {
            refresh_layout.finishLoadMore();
            // Turns pull-up loading back on as the footer closes.
            refresh_layout.setEnableLoadMore(true);
            isLoadingMore = false;
        }
    }

    /**
     * 更新状态
     */
    private void updateLoadingStatus() {
        // Each call closes only one indicator, checked in this order: the dialog, then the refresh
        // header, then the load-more footer.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            onHideRefreshing();
        } else if (isLoadingMore) {
            onHideLoadingMore();
        }
    }

    /**
     * 更新显示
     */
    private void updateListViews() {
        if (listRecord.size() > 0) {
            llEmpty_bg.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        }
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * 加载数据
     */
    public void onLoadDataRefresh() {
        // Used at start and after a RESULT_OK return; the showing dialog makes isLoadingData true,
        // so pulls are ignored until it is dismissed.
        dialog.show();
        pageNum = 1;
        onLoadData();
    }

    private void onLoadData() {
        // Only page 1 sends a request; any later page just ends the load-more state.
        if (pageNum == 1) {
            requestRecordListDataApi();
        } else {
            onHideLoadingMore();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result of RESULT_OK, whatever the request code, reloads from page 1.
        if (resultCode == RESULT_OK) {
            onLoadDataRefresh();
        }
    }
}
