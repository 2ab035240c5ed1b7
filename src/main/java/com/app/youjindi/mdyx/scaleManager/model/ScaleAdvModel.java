/*
 * Maps each ad entry of the reply onto a DataBean with image, id and title, as the element type of
 * the generic StatusListModel base; it holds data only.
 */
package com.app.youjindi.mdyx.scaleManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the pop-up news ads.
 */
public class ScaleAdvModel extends StatusListModel<ScaleAdvModel.DataBean> {

    public static class DataBean {

        /**
         * Named img, not imgUrl as in most other replies.
         */
        private String img;
        private String id;
        private String title;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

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
    }
}
