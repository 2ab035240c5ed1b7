/*
 * Holds a reply-level msg beside the base class's fields and nests DataDTO, whose only value is an
 * id String that stays null until set.
 */
package com.app.youjindi.mdyx.orderManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of order creation with the new order's id.
 */
public class AddOrderModel extends StatusListModel<AddOrderModel.DataDTO> {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataDTO {

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
