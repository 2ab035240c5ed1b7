/*
 * Adds a no-more-data callback to IBaseView's loading and network-error callbacks.
 */
package com.app.youjindi.mdyx.BaseViewManager;

public interface IBaseListView<T> extends IBaseView<T> {
    void onShowNoMore();
    void onShowLoading();
    void onHideLoading();
    void onShowNetError();
}
