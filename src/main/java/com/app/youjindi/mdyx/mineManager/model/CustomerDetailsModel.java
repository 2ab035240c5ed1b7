/*
 * Describes one salon customer's summary: the assigned beautician, appointment counts by stage,
 * balances, and the latest consumption and top-up figures. The reply-level message sits on the
 * outer class, while the figures live in DataBean, which is typed into the base class. Every
 * figure is kept as a String, so nothing here parses amounts or dates.
 */
package com.app.youjindi.mdyx.mineManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the salon customer details.
 */
public class CustomerDetailsModel extends StatusListModel<CustomerDetailsModel.DataBean> {

    /**
     * A text message held beside whatever fields the base class has; it is null until set.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean {

        private String beautician_id;
        private String beautician_name;
        private String custName;
        /**
         * sumTimes and the four stage counts that follow are separate Strings, with no check that
         * the stages add up to the sum. Any arithmetic needs parsing, and Integer.parseInt throws
         * NumberFormatException on null or non-numeric text.
         */
        private String sumTimes;
        private String daiTimes;
        private String zhongTimes;
        private String yiTimes;
        private String quxiaoTimes;
        /**
         * yuE, ZS_money and leaveMoney are three distinct money fields kept as text, so no
         * rounding happens here; converting them to double for arithmetic would bring in binary
         * rounding, which BigDecimal avoids.
         */
        private String yuE;
        private String ZS_money;
        private String leaveMoney;
        /**
         * Dates and their matching totals come in pairs, consumption first and then top-up, and
         * all stay unparsed text with no format check here.
         */
        private String lastXiaoFeiDate;
        private String sumXiaoFeiMoney;
        private String lastChongZhiDate;
        private String sumChongzhiMoney;

        /**
         * The beautician comes as both id and name; code that matches entries should use the id,
         * since nothing here makes names unique.
         */
        public String getBeautician_id() {
            return beautician_id;
        }

        public void setBeautician_id(String beautician_id) {
            this.beautician_id = beautician_id;
        }

        public String getBeautician_name() {
            return beautician_name;
        }

        public void setBeautician_name(String beautician_name) {
            this.beautician_name = beautician_name;
        }

        public String getCustName() {
            return custName;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public String getSumTimes() {
            return sumTimes;
        }

        public void setSumTimes(String sumTimes) {
            this.sumTimes = sumTimes;
        }

        public String getDaiTimes() {
            return daiTimes;
        }

        public void setDaiTimes(String daiTimes) {
            this.daiTimes = daiTimes;
        }

        public String getZhongTimes() {
            return zhongTimes;
        }

        public void setZhongTimes(String zhongTimes) {
            this.zhongTimes = zhongTimes;
        }

        public String getYiTimes() {
            return yiTimes;
        }

        public void setYiTimes(String yiTimes) {
            this.yiTimes = yiTimes;
        }

        public String getQuxiaoTimes() {
            return quxiaoTimes;
        }

        public void setQuxiaoTimes(String quxiaoTimes) {
            this.quxiaoTimes = quxiaoTimes;
        }

        public String getYuE() {
            return yuE;
        }

        public void setYuE(String yuE) {
            this.yuE = yuE;
        }

        public String getZS_money() {
            return ZS_money;
        }

        public void setZS_money(String ZS_money) {
            this.ZS_money = ZS_money;
        }

        public String getLeaveMoney() {
            return leaveMoney;
        }

        public void setLeaveMoney(String leaveMoney) {
            this.leaveMoney = leaveMoney;
        }

        public String getLastXiaoFeiDate() {
            return lastXiaoFeiDate;
        }

        public void setLastXiaoFeiDate(String lastXiaoFeiDate) {
            this.lastXiaoFeiDate = lastXiaoFeiDate;
        }

        public String getSumXiaoFeiMoney() {
            return sumXiaoFeiMoney;
        }

        public void setSumXiaoFeiMoney(String sumXiaoFeiMoney) {
            this.sumXiaoFeiMoney = sumXiaoFeiMoney;
        }

        public String getLastChongZhiDate() {
            return lastChongZhiDate;
        }

        public void setLastChongZhiDate(String lastChongZhiDate) {
            this.lastChongZhiDate = lastChongZhiDate;
        }

        public String getSumChongzhiMoney() {
            return sumChongzhiMoney;
        }

        public void setSumChongzhiMoney(String sumChongzhiMoney) {
            this.sumChongzhiMoney = sumChongzhiMoney;
        }
    }
}
