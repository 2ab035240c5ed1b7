package com.app.youjindi.mdyx.mineManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the invited, subordinate and assigned member lists.
 */
public class InviteMembersModel extends StatusListModel<InviteMembersModel.DataBean> {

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
