/*
 * Describes one deal record as a big title, small titles, an amount and a date, all Strings, with
 * a reply-level message beside the base class's fields.
 */
package com.app.youjindi.mdyx.mineManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the salon customer's deal records.
 */
public class DealRecordModel extends StatusListModel<DealRecordModel.DataBean> {

    /**
     * Null until set; it is independent of the DataBean entries.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean {

        private String bigTitle;
        /**
         * The amount stays text with no parsing, so any sum across records must convert each one
         * and handle null.
         */
        private String orderMoney;
        private String smallTitles;
        private String orderDate;

        public String getBigTitle() {
            return bigTitle;
        }

        public void setBigTitle(String bigTitle) {
            this.bigTitle = bigTitle;
        }

        public String getOrderMoney() {
            return orderMoney;
        }

        public void setOrderMoney(String orderMoney) {
            this.orderMoney = orderMoney;
        }

        public String getSmallTitles() {
            return smallTitles;
        }

        public void setSmallTitles(String smallTitles) {
            this.smallTitles = smallTitles;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public void setOrderDate(String orderDate) {
            this.orderDate = orderDate;
        }
    }
}
