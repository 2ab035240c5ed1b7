/*
 * Reuses UserItemBean unchanged for each therapist, so entries share its id, nickname and phone
 * fields.
 */
package com.app.youjindi.mdyx.mineManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the therapist list.
 */
public class BluterListModel extends StatusListModel<BluterListModel.DataBean> {

    public static class DataBean extends UserItemBean {
    }
}
