/*
 * Holds a response made of a message, a status code and a three-level nested list: each DataBean
 * has a name and a list of ShiListBean, each ShiListBean has a name and a list of QuListBean, and
 * each QuListBean holds only a name. Every member is a plain getter or setter, and no field has a
 * starting value.
 */
package com.app.youjindi.mdyx.homeManager.model;

import java.util.List;

public class CityListModel {

    private String message;
    private int status;
    /**
     * Stays null until setData is called, so callers must check for null before walking the nested
     * levels.
     */
    private List<DataBean> data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Being static, it can be created without an outer CityListModel instance.
     */
    public static class DataBean {

        private String shengName;
        private List<ShiListBean> shiList;

        public String getShengName() {
            return shengName;
        }

        public void setShengName(String shengName) {
            this.shengName = shengName;
        }

        public List<ShiListBean> getShiList() {
            return shiList;
        }

        public void setShiList(List<ShiListBean> shiList) {
            this.shiList = shiList;
        }

        public static class ShiListBean {

            private String shiName;
            private List<QuListBean> quList;

            public String getShiName() {
                return shiName;
            }

            public void setShiName(String shiName) {
                this.shiName = shiName;
            }

            public List<QuListBean> getQuList() {
                return quList;
            }

            public void setQuList(List<QuListBean> quList) {
                this.quList = quList;
            }

            /**
             * The innermost level; it ends the nesting with a single name and no further list.
             */
            public static class QuListBean {

                private String quName;

                public String getQuName() {
                    return quName;
                }

                public void setQuName(String quName) {
                    this.quName = quName;
                }
            }
        }
    }
}
