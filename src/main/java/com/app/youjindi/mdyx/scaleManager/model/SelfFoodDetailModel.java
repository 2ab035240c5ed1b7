/*
 * Maps each food of a saved diet plan onto a DataDTO with image url, title, energy and count, the
 * element type of the generic StatusListModel base; no logic beyond accessors.
 */
package com.app.youjindi.mdyx.scaleManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of a saved diet plan's foods.
 */
public class SelfFoodDetailModel extends StatusListModel<SelfFoodDetailModel.DataDTO> {

    public static class DataDTO {

        private String imgUrl;
        private String title;
        private String energy;
        /**
         * num and energy are both text, so a per-food total needs both parsed, for example energy
         * "120" with num "2" gives 240.
         */
        private String num;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getEnergy() {
            return energy;
        }

        public void setEnergy(String energy) {
            this.energy = energy;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
}
