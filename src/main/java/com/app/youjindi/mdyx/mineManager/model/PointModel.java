/*
 * Nests a list of point entries inside one summary DataDTO, which is typed into the base class.
 * The summary carries the current and total points, and each ListDTO entry carries one change with
 * its text, amount, order code and time. Both levels keep numbers as Strings.
 */
package com.app.youjindi.mdyx.mineManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

import java.util.List;

/**
 * Reply of the user's points with their entries.
 */
public class PointModel extends StatusListModel<PointModel.DataDTO> {

    public static class DataDTO {

        private String integral;
        private String totalIntegral;
        /**
         * Null until setList is called; the given list is stored by reference without copying.
         */
        private List<ListDTO> list;

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getTotalIntegral() {
            return totalIntegral;
        }

        public void setTotalIntegral(String totalIntegral) {
            this.totalIntegral = totalIntegral;
        }

        public List<ListDTO> getList() {
            return list;
        }

        public void setList(List<ListDTO> list) {
            this.list = list;
        }

        public static class ListDTO {

            private String content;
            /**
             * Has the same name as the summary's integral but belongs to a single entry; nothing
             * here checks that the entries add up to either total.
             */
            private String integral;
            private String orderCode;
            private String createTime;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getIntegral() {
                return integral;
            }

            public void setIntegral(String integral) {
                this.integral = integral;
            }

            public String getOrderCode() {
                return orderCode;
            }

            public void setOrderCode(String orderCode) {
                this.orderCode = orderCode;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }
}
