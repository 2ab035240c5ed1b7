/*
 * Maps each slimming camp entry of the reply onto a DataBean with an image url, a title and an id,
 * as the element type of the generic StatusListModel base; it holds data only.
 */
package com.app.youjindi.mdyx.scaleManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the slimming camp list.
 */
public class LoseWeightModel extends StatusListModel<LoseWeightModel.DataBean> {

    /**
     * All three fields are Strings, null until set.
     */
    public static class DataBean {

        private String imgUrl;
        private String title;
        private String id;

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

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
