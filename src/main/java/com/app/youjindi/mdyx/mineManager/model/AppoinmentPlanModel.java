/*
 * Describes one appointment plan as eight plain Strings that say who takes part, when, where and
 * what, typed into the base class as DataBean. Nothing is parsed or validated, so each getter
 * returns exactly what was set, or null.
 */
package com.app.youjindi.mdyx.mineManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the appointment plan lists.
 */
public class AppoinmentPlanModel extends StatusListModel<AppoinmentPlanModel.DataBean> {

    public static class DataBean {

        private String id;
        private String title;
        /**
         * Only the names of the butler and the customer are held, with no ids, so an entry cannot
         * identify either person beyond this text.
         */
        private String butlerName;
        private String customerName;
        /**
         * Date and time are separate text fields; a caller that needs a single moment must join
         * and parse them itself.
         */
        private String date;
        private String time;
        private String address;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getButlerName() {
            return butlerName;
        }

        public void setButlerName(String butlerName) {
            this.butlerName = butlerName;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
