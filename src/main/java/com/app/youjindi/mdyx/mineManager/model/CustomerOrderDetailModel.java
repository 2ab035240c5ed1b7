/*
 * Describes one salon appointment: its service titles, beautician, order code and the timestamps
 * of each stage, with a reply-level message on the outer class. DataBean is typed into the base
 * class and keeps every value as an unparsed String.
 */
package com.app.youjindi.mdyx.mineManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of a salon appointment's details.
 */
public class CustomerOrderDetailModel extends StatusListModel<CustomerOrderDetailModel.DataBean> {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean {

        /**
         * leavestitles and titles are two separate title texts; nothing here relates one to the
         * other.
         */
        private String leavestitles;
        private String titles;
        private String beautician_name;
        /**
         * The six time fields from serverTime down to completeTime are all plain Strings, each
         * null until set, so a caller formatting one must handle null.
         */
        private String serverTime;
        private String orderTime;
        /**
         * The order code is text, so leading zeros or letters survive unchanged.
         */
        private String orderCode;
        /**
         * The spelling of cancleTime and SJ_ArrivalTime carries into the accessor names, so
         * renaming a field means renaming its getter and setter too.
         */
        private String cancleTime;
        private String remindTime;
        private String SJ_ArrivalTime;
        private String completeTime;

        public String getLeavestitles() {
            return leavestitles;
        }

        public void setLeavestitles(String leavestitles) {
            this.leavestitles = leavestitles;
        }

        public String getTitles() {
            return titles;
        }

        public void setTitles(String titles) {
            this.titles = titles;
        }

        public String getBeautician_name() {
            return beautician_name;
        }

        public void setBeautician_name(String beautician_name) {
            this.beautician_name = beautician_name;
        }

        public String getServerTime() {
            return serverTime;
        }

        public void setServerTime(String serverTime) {
            this.serverTime = serverTime;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getCancleTime() {
            return cancleTime;
        }

        public void setCancleTime(String cancleTime) {
            this.cancleTime = cancleTime;
        }

        public String getRemindTime() {
            return remindTime;
        }

        public void setRemindTime(String remindTime) {
            this.remindTime = remindTime;
        }

        public String getSJ_ArrivalTime() {
            return SJ_ArrivalTime;
        }

        public void setSJ_ArrivalTime(String SJ_ArrivalTime) {
            this.SJ_ArrivalTime = SJ_ArrivalTime;
        }

        public String getCompleteTime() {
            return completeTime;
        }

        public void setCompleteTime(String completeTime) {
            this.completeTime = completeTime;
        }
    }
}
