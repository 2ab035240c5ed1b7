/*
 * Wraps the shop's customers as UserItemBean entries, with a reply-level msg String on the outer
 * class that is null until set.
 */
package com.app.youjindi.mdyx.mineManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the shop's customer list.
 */
public class CustomerListModel extends StatusListModel<CustomerListModel.DataBean> {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean extends UserItemBean {
    }
}
