/*
 * Activity counterpart of BaseListFragment's paging. initView is reached from onCreate after the
 * layout is injected. It binds the list views, sets the empty text and creates the
 * RefreshListState pager. No first load is started here. request counts calls so the pager can
 * tell whether onLoadData sent one, and failures step pageNum back after a load-more.
 */
package com.app.youjindi.mdyx.BaseViewManager;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.youjindi.mdyx.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * A screen with one refreshable, paged list (ids refresh_layout, refresh_recycler, llEmpty_bg,
 * tvEmpty_bg in its layout). Subclasses load page pageNum in onLoadData.
 */
public abstract class BaseListRefreshActivity extends BaseStatusBarActivity {

    protected RefreshLayout refresh_layout;
    protected RecyclerView recycler_View;
    protected LinearLayout llEmpty_bg;
    protected TextView tvEmpty_bg;
    protected int pageNum = 1;
    private RefreshListState listState;
    private int requestCount;

    @Override
    public void initView(String title) {
        // super runs first so the title is set; the subclass layout must hold these ids, since
        // tvEmpty_bg is used without a null check.
        super.initView(title);
        refresh_layout = findViewById(R.id.refresh_layout);
        recycler_View = findViewById(R.id.refresh_recycler);
        llEmpty_bg = findViewById(R.id.llEmpty_bg);
        tvEmpty_bg = findViewById(R.id.tvEmpty_bg);
        tvEmpty_bg.setText("暂无数据");
        // Example: with pageNum at 5, a pull resets it to 1 and calls onLoadData, requestCount
        // goes from 4 to 5, and the result is true, so isRefreshing is set.
        listState = new RefreshListState(refresh_layout, dialog, first -> {
            int before = requestCount;
            pageNum = first ? 1 : pageNum + 1;
            onLoadData();
            return requestCount != before;
        });
    }

    public abstract void onLoadData();

    @Override
    public void request(int requestCode, boolean isCheckNet) {
        // Counted before the call, so the pager's before/after comparison sees it.
        requestCount++;
        super.request(requestCode, isCheckNet);
    }

    @Override
    public void onRequestFailure(int requestCode, int state, Object result) {
        // A failed load-more steps back, so the next pull asks for that page again.
        if (listState.isLoadingMore) pageNum--;
        // Clearing the flags lets the next pull or load-more through isLoadingData.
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
        RefreshListState.showEmpty(llEmpty_bg, recycler_View, true);
    }

    public void hideEmptyView() {
        RefreshListState.showEmpty(llEmpty_bg, recycler_View, false);
    }
}
