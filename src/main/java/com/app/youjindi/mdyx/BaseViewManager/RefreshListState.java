package com.app.youjindi.mdyx.BaseViewManager;

import android.app.Dialog;
import android.view.View;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * The paging state that both list bases share: a pull reloads page 1, a load-more asks for the
 * next page, and each reply closes the indicator that asked for it.
 */
class RefreshListState {

    /** Loads page 1 (first) or the next page; answers whether a request went out. */
    interface Pager {
        boolean loadPage(boolean first);
    }

    boolean isRefreshing;
    boolean isLoadingMore;
    private final RefreshLayout refreshLayout;
    private final Dialog dialog;

    RefreshListState(final RefreshLayout refreshLayout, Dialog dialog, final Pager pager) {
        this.refreshLayout = refreshLayout;
        this.dialog = dialog;
        refreshLayout.setOnRefreshListener(layout -> {
            if (!isLoadingData()) {
                isRefreshing = pager.loadPage(true);
            }
            layout.finishRefresh(5000);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            if (!isLoadingData()) {
                isLoadingMore = pager.loadPage(false);
            }
            layout.finishLoadMore(5000);
        });
    }

    boolean isLoadingData() {
        return dialog.isShowing() || isRefreshing || isLoadingMore;
    }

    void updateLoadingStatus() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else if (isRefreshing) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
            isRefreshing = false;
        } else if (isLoadingMore) {
            refreshLayout.finishLoadMore();
            isLoadingMore = false;
        }
    }

    /** After a failed request nothing is pending any more. */
    void reset() {
        if (isRefreshing) {
            refreshLayout.finishRefresh(false);
        }
        if (isLoadingMore) {
            refreshLayout.finishLoadMore(false);
        }
        isRefreshing = false;
        isLoadingMore = false;
    }

    static void showEmpty(View emptyView, View listView, boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
