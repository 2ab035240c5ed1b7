/*
 * Maps each saved diet plan of the reply onto a DataDTO with id, creation time and total energy as
 * Strings, the element type of the generic StatusListModel base.
 */
package com.app.youjindi.mdyx.scaleManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the user's saved diet plans.
 */
public class SelfFoodCategoryModel extends StatusListModel<SelfFoodCategoryModel.DataDTO> {

    public static class DataDTO {

        private String id;
        private String createTime;
        /**
         * The total arrives precomputed as text; nothing here sums the plan's foods.
         */
        private String totalEnergy;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getTotalEnergy() {
            return totalEnergy;
        }

        public void setTotalEnergy(String totalEnergy) {
            this.totalEnergy = totalEnergy;
        }
    }
}
