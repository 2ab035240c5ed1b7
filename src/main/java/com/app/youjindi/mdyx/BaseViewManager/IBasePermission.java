/*
 * Callback pair with no arguments, reporting a granted or denied outcome.
 */
package com.app.youjindi.mdyx.BaseViewManager;

public interface IBasePermission {
    void granted();
    void denied();
}
