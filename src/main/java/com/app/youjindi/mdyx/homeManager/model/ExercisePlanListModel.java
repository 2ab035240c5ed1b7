/*
 * Holds the exercise plan list reply, with DataBean as the row type given to StatusListModel.
 */
package com.app.youjindi.mdyx.homeManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the exercise plan list.
 */
public class ExercisePlanListModel extends StatusListModel<ExercisePlanListModel.DataBean> {

    /**
     * One plan: a title, an image address in imgUrl and an id. All three are strings, the id
     * included, so it is passed on as text.
     */
    public static class DataBean {

        private String title;
        private String imgUrl;
        private String id;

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

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
