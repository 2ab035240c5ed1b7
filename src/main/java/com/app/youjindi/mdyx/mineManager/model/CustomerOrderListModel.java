/*
 * Holds a salon customer's appointments as a list of DataBean entries kept directly on this class
 * rather than through a base class. Each entry names the appointment, its customer and beautician,
 * a status label and the booked arrival time. The list field is null until setData is called, so
 * an unset list is different from an empty one.
 */
package com.app.youjindi.mdyx.mineManager.model;

import java.util.List;

/**
 * Reply of the salon customer's appointment list; duration is in minutes.
 */
public class CustomerOrderListModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The given list is stored by reference, not copied, so later changes to it show through
     * getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String ID;
        private String beautician_id;
        private String custName;
        private String statusName;
        private String F_Account;
        private String titles;
        private String beautician_name;
        private String orderCode;
        /**
         * The arrival time is one String; adding duration to it to get an end time needs the
         * caller to parse it first.
         */
        private String yuyueArrivalTime;
        /**
         * duration is an int and starts at 0, so an entry whose duration was never set reads as
         * zero length; it is the only numeric field here.
         */
        private int duration;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getBeautician_id() {
            return beautician_id;
        }

        public void setBeautician_id(String beautician_id) {
            this.beautician_id = beautician_id;
        }

        public String getCustName() {
            return custName;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public String getF_Account() {
            return F_Account;
        }

        public void setF_Account(String F_Account) {
            this.F_Account = F_Account;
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

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getYuyueArrivalTime() {
            return yuyueArrivalTime;
        }

        public void setYuyueArrivalTime(String yuyueArrivalTime) {
            this.yuyueArrivalTime = yuyueArrivalTime;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
