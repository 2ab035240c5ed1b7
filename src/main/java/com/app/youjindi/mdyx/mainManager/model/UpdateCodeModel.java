/*
 * Carries a version label and its note lines; the outer class has no fields and only scopes
 * DataBean.
 */
package com.app.youjindi.mdyx.mainManager.model;

import java.util.List;

/**
 * Version notice shown by the system dialog.
 */
public class UpdateCodeModel {

    public static class DataBean {

        private String apkversionShow;
        private List<String> remark;

        public String getApkversionShow() {
            return apkversionShow;
        }

        public void setApkversionShow(String apkversionShow) {
            this.apkversionShow = apkversionShow;
        }

        public List<String> getRemark() {
            return remark;
        }

        /**
         * The list is stored by reference without a copy, so later changes by the caller show
         * through getRemark.
         */
        public void setRemark(List<String> remark) {
            this.remark = remark;
        }
    }
}
