/*
 * Pages one list inside a fragment. initView binds the list views, builds a RefreshListState whose
 * pager sets pageNum and calls onLoadData, then runs initData. request counts every request, so
 * both the pager and onViewCreated can tell whether a call actually sent one. On failure pageNum
 * steps back after a load-more and the refresh flags clear before BaseFragment handles the rest.
 */
package com.app.youjindi.mdyx.BaseViewManager;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * A fragment with one refreshable, paged list. Subclasses load page pageNum in onLoadData; when
 * neither initView nor initData starts a request, the first page is loaded here.
 */
public abstract class BaseListFragment extends BaseFragment {

    protected RefreshLayout refresh_layout;
    protected RecyclerView recyclerView;
    protected LinearLayout llEmpty_bg;
    protected TextView tvEmpty_bg;
    protected int pageNum = 1;
    private RefreshListState listState;
    private int requestCount;
    private int requestsBeforeView;

    @Override
    public int attachLayoutId() {
        return R.layout.layout_base_list;
    }

    @Override
    public void initView(View view) {
        // Taken before initData runs, so onViewCreated can see whether initView or initData sent
        // any request.
        requestsBeforeView = requestCount;
        refresh_layout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.refresh_recycler);
        llEmpty_bg = view.findViewById(R.id.llEmpty_bg);
        tvEmpty_bg = view.findViewById(R.id.tvEmpty_bg);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Returns true only if onLoadData went through request, and only then is the matching flag
        // in RefreshListState set. Example: with pageNum 3, a load-more sets pageNum to 4 and
        // calls onLoadData, requestCount goes from 7 to 8, and the result is true.
        listState = new RefreshListState(refresh_layout, dialog, first -> {
            int before = requestCount;
            pageNum = first ? 1 : pageNum + 1;
            onLoadData();
            return requestCount != before;
        });
        initData();
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Example: requestCount was 0 at initView and is still 0, so no request went out and page
        // 1 is loaded here.
        if (requestCount == requestsBeforeView) {
            pageNum = 1;
            onLoadData();
        }
    }

    public void initData() {
    }

    public abstract void onLoadData();

    @Override
    public void request(int requestCode, boolean isCheckNet) {
        // Every request is counted, paging or not, which is what the pager and onViewCreated
        // compare.
        requestCount++;
        super.request(requestCode, isCheckNet);
    }

    @Override
    public void onRequestFailure(int requestCode, int state, Object result) {
        // A failed load-more steps back, so the next pull asks for that page again.
        if (listState.isLoadingMore) pageNum--;
        // Clears both flags before the subclass hears of the failure, so the next pull or
        // load-more isn't blocked by isLoadingData.
        listState.reset();
        super.onRequestFailure(requestCode, state, result);
    }

    public boolean isLoadingData() {
        return listState.isLoadingData();
    }

    public void updateLoadingStatus() {
        listState.updateLoadingStatus();
    }

    public void showEmptyView() {
        RefreshListState.showEmpty(llEmpty_bg, recyclerView, true);
    }

    public void hideEmptyView() {
        RefreshListState.showEmpty(llEmpty_bg, recyclerView, false);
    }
}
