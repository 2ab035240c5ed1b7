/*
 * Holds one article row of a find category inside the StatusListModel reply type, with a plain
 * getter and setter per field.
 */
package com.app.youjindi.mdyx.findManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of a find category's articles.
 */
public class FindTypeListModel extends StatusListModel<FindTypeListModel.DataBean> {

    /**
     * All fields are text and null until set, and likes must be parsed before it is counted.
     */
    public static class DataBean {

        private String imgUrl;
        private String title;
        private String specificDate;
        private String likes;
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

        public String getSpecificDate() {
            return specificDate;
        }

        public void setSpecificDate(String specificDate) {
            this.specificDate = specificDate;
        }

        public String getLikes() {
            return likes;
        }

        public void setLikes(String likes) {
            this.likes = likes;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
