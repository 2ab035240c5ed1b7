/*
 * Holds a salon user's id and shop id as Strings, typed into the base class as DataBean.
 */
package com.app.youjindi.mdyx.mainManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the salon user lookup by phone.
 */
public class UserInformationModel extends StatusListModel<UserInformationModel.DataBean> {

    public static class DataBean {

        /**
         * Both values stay null until set; nothing here checks that they are present.
         */
        private String F_UserId;
        private String shopID;

        public String getF_UserId() {
            return F_UserId;
        }

        public void setF_UserId(String F_UserId) {
            this.F_UserId = F_UserId;
        }

        public String getShopID() {
            return shopID;
        }

        public void setShopID(String shopID) {
            this.shopID = shopID;
        }
    }
}
