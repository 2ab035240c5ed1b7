/*
 * Maps each of the user's exercise plans in the reply onto a DataDTO with title, image url,
 * difficulty and planId, as the element type of the generic StatusListModel base; it holds data
 * only.
 */
package com.app.youjindi.mdyx.scaleManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the user's exercise plans.
 */
public class MySportPlanModel extends StatusListModel<MySportPlanModel.DataDTO> {

    public static class DataDTO {

        private String title;
        private String imgUrl;
        private String difficulty;
        /**
         * Named planId rather than id as in most other replies here, so code reading the plan's
         * key must call getPlanId.
         */
        private String planId;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getDifficulty() {
            return difficulty;
        }

        public void setDifficulty(String difficulty) {
            this.difficulty = difficulty;
        }

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }
    }
}
