/*
 * Holds one measurement's body values inside the StatusListModel reply type, with a getter and
 * setter for each field and no logic beyond that.
 */
package com.app.youjindi.mdyx.BodyFatScaleManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of one measurement's body-fat values.
 */
public class ReportDetailModel extends StatusListModel<ReportDetailModel.DataDTO> {

    /**
     * Every value, numeric or not, is kept as text and is null until set, so a reader must check
     * and parse before doing any arithmetic.
     */
    public static class DataDTO {

        private String weight;
        private String bmi;
        private String bfr;
        private String sfr;
        private String uvi;
        private String rom;
        private String bmr;
        private String bm;
        private String vwc;
        /**
         * bodyAge and pp are text like the rest; no unit or format is fixed here.
         */
        private String bodyAge;
        private String pp;

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getBmi() {
            return bmi;
        }

        public void setBmi(String bmi) {
            this.bmi = bmi;
        }

        public String getBfr() {
            return bfr;
        }

        public void setBfr(String bfr) {
            this.bfr = bfr;
        }

        public String getSfr() {
            return sfr;
        }

        public void setSfr(String sfr) {
            this.sfr = sfr;
        }

        public String getUvi() {
            return uvi;
        }

        public void setUvi(String uvi) {
            this.uvi = uvi;
        }

        public String getRom() {
            return rom;
        }

        public void setRom(String rom) {
            this.rom = rom;
        }

        public String getBmr() {
            return bmr;
        }

        public void setBmr(String bmr) {
            this.bmr = bmr;
        }

        public String getBm() {
            return bm;
        }

        public void setBm(String bm) {
            this.bm = bm;
        }

        public String getVwc() {
            return vwc;
        }

        public void setVwc(String vwc) {
            this.vwc = vwc;
        }

        public String getBodyAge() {
            return bodyAge;
        }

        public void setBodyAge(String bodyAge) {
            this.bodyAge = bodyAge;
        }

        public String getPp() {
            return pp;
        }

        public void setPp(String pp) {
            this.pp = pp;
        }
    }
}
