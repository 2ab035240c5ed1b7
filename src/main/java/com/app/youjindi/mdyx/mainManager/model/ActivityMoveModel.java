/*
 * Holds one activity entry of that reply as four text values, with the base class typed to the
 * nested DataDTO so its payload is read as these entries.
 */
package com.app.youjindi.mdyx.mainManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the activity list.
 */
public class ActivityMoveModel extends StatusListModel<ActivityMoveModel.DataDTO> {

    public static class DataDTO {

        private String title;
        private String imgUrl;
        /**
         * The cutoff time stays a raw String; nothing here parses or checks it, so any date
         * handling belongs to the caller.
         */
        private String cutoffTime;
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

        public String getCutoffTime() {
            return cutoffTime;
        }

        public void setCutoffTime(String cutoffTime) {
            this.cutoffTime = cutoffTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
