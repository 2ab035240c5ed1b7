/*
 * Maps an exercise plan onto a DataDTO, the element type of the generic StatusListModel base, with
 * the plan's image, title, explanation, duration, calorie and count as Strings plus a nested list
 * of ListDTO actions. Each ListDTO carries an image field, an action name and an id; the class has
 * no logic beyond accessors.
 */
package com.app.youjindi.mdyx.scaleManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

import java.util.List;

/**
 * Reply of an exercise plan with its actions.
 */
public class SportDetailModel extends StatusListModel<SportDetailModel.DataDTO> {

    public static class DataDTO {

        private String imgUrl;
        private String title;
        private String explains;
        /**
         * duration, calorie and num are text with no unit fixed here, so they must be parsed
         * before any arithmetic.
         */
        private String duration;
        private String calorie;
        private String num;
        /**
         * Null until setList runs, so code that loops over the actions should check it first.
         */
        private List<ListDTO> list;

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

        public String getExplains() {
            return explains;
        }

        public void setExplains(String explains) {
            this.explains = explains;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getCalorie() {
            return calorie;
        }

        public void setCalorie(String calorie) {
            this.calorie = calorie;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public List<ListDTO> getList() {
            return list;
        }

        public void setList(List<ListDTO> list) {
            this.list = list;
        }

        public static class ListDTO {

            /**
             * Named imgs, where other entries use img or imgUrl, so getter calls copied from other
             * models will not compile against this class.
             */
            private String imgs;
            private String actionName;
            private String id;

            public String getImgs() {
                return imgs;
            }

            public void setImgs(String imgs) {
                this.imgs = imgs;
            }

            public String getActionName() {
                return actionName;
            }

            public void setActionName(String actionName) {
                this.actionName = actionName;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
