/*
 * Holds one find category inside the StatusListModel reply type; each category carries a title, an
 * id and a list of image addresses.
 */
package com.app.youjindi.mdyx.findManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the find categories; a category is passed on in an Intent.
 */
public class FindTypeModel extends StatusListModel<FindTypeModel.DataBean> {

    /**
     * Being Serializable lets a whole category, imgUrl list included, travel as a single Intent
     * extra, which needs the list itself to be serializable.
     */
    public static class DataBean implements Serializable {

        private String title;
        private String id;
        private List<String> imgUrl;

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

        public List<String> getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(List<String> imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
