/*
 * Holds the news list reply. The payload type given to CodeDataModel is a list of DataDTO, one per
 * news item.
 */
package com.app.youjindi.mdyx.findManager.model;

import com.norridor.huibase.baseActionMd.CodeDataModel;

import java.util.List;

/**
 * Reply of the news list.
 */
public class MdNewsModel extends CodeDataModel<List<MdNewsModel.DataDTO>> {

    /**
     * One news item. Every field is a String, add_time and id included, so any date or number use
     * has to parse it first.
     */
    public static class DataDTO {

        private String title;
        private String image_input;
        private String add_time;
        private String id;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage_input() {
            return image_input;
        }

        public void setImage_input(String image_input) {
            this.image_input = image_input;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
