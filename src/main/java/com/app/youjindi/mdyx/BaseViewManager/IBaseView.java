/*
 * Callbacks a view implements to show or hide loading and report network errors.
 */
package com.app.youjindi.mdyx.BaseViewManager;

public interface IBaseView<T> {
    void onShowLoading();
    void onHideLoading();
    void onShowNetError();
}
