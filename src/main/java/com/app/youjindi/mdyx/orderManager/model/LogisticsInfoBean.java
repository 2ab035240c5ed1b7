/*
 * Holds a logistics query result at the top level: a success text, a state code, a reason and a
 * tracking code, plus a list of trace points, each with a time and a place text. It has no base
 * class, so every field is declared here.
 */
package com.app.youjindi.mdyx.orderManager.model;

import java.util.List;

/**
 * Logistics trace of an order: state "0" to "3".
 */
public class LogisticsInfoBean {

    /**
     * success is a String, not a boolean, so a caller must compare its text rather than test it
     * directly.
     */
    private String success;
    private String state;
    private String reason;
    private String logisticCode;
    private List<TracesListBean> tracesList;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getLogisticCode() {
        return logisticCode;
    }

    public void setLogisticCode(String logisticCode) {
        this.logisticCode = logisticCode;
    }

    public List<TracesListBean> getTracesList() {
        return tracesList;
    }

    /**
     * The list is stored by reference without a copy; it is null until set.
     */
    public void setTracesList(List<TracesListBean> tracesList) {
        this.tracesList = tracesList;
    }

    public static class TracesListBean {

        private String acceptTime;
        private String acceptStation;

        public String getAcceptTime() {
            return acceptTime;
        }

        public void setAcceptTime(String acceptTime) {
            this.acceptTime = acceptTime;
        }

        public String getAcceptStation() {
            return acceptStation;
        }

        public void setAcceptStation(String acceptStation) {
            this.acceptStation = acceptStation;
        }
    }
}
