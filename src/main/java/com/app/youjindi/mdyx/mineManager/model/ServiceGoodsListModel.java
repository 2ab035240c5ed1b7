/*
 * Describes one service project as an image, titles, a price and remaining and total counts, all
 * Strings, plus two int fields for client-side state. DataBean is typed into the base class.
 */
package com.app.youjindi.mdyx.mineManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the salon customer's service projects; selection and count are kept on the client.
 */
public class ServiceGoodsListModel extends StatusListModel<ServiceGoodsListModel.DataBean> {

    public static class DataBean {

        private String smallimg;
        private String mainTitle;
        private String subTitle;
        /**
         * The price is text; computing a total from price and buyNumber needs the caller to parse
         * it.
         */
        private String price;
        /**
         * leaveTimes and times are separate text counts; nothing here checks that the remainder
         * stays within the total.
         */
        private String leaveTimes;
        private String times;
        /**
         * Both ints start at 0 on each new instance and hold 0 until setIsSelected or setBuyNumber
         * runs.
         */
        private int isSelected;
        private int buyNumber;

        public String getSmallimg() {
            return smallimg;
        }

        public void setSmallimg(String smallimg) {
            this.smallimg = smallimg;
        }

        public String getMainTitle() {
            return mainTitle;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getLeaveTimes() {
            return leaveTimes;
        }

        public void setLeaveTimes(String leaveTimes) {
            this.leaveTimes = leaveTimes;
        }

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }

        public void setBuyNumber(int buyNumber) {
            this.buyNumber = buyNumber;
        }
    }
}
