/*
 * Holds one row of the measurement list inside the StatusListModel reply type, with a plain getter
 * and setter per field.
 */
package com.app.youjindi.mdyx.BodyFatScaleManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the measurement list; addWeight and addBfr start with their sign.
 */
public class ReportListModel extends StatusListModel<ReportListModel.DataDTO> {

    /**
     * All fields are text and null until set, so weight and bfr must be parsed before any
     * arithmetic.
     */
    public static class DataDTO {

        /**
         * date and time are separate strings.
         */
        private String date;
        private String time;
        private String weight;
        private String bfr;
        private String addWeight;
        private String addBfr;
        /**
         * dataId is carried as text and passed back unchanged where a row is referred to.
         */
        private String dataId;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getBfr() {
            return bfr;
        }

        public void setBfr(String bfr) {
            this.bfr = bfr;
        }

        public String getAddWeight() {
            return addWeight;
        }

        public void setAddWeight(String addWeight) {
            this.addWeight = addWeight;
        }

        public String getAddBfr() {
            return addBfr;
        }

        public void setAddBfr(String addBfr) {
            this.addBfr = addBfr;
        }

        public String getDataId() {
            return dataId;
        }

        public void setDataId(String dataId) {
            this.dataId = dataId;
        }
    }
}
