/*
 * Holds a course's lesson list reply: the payload is a DataDTO whose list has one ListDTO per
 * lesson. Readers go through getData() and then getList(), and either can be null until it is set,
 * so both need a check.
 */
package com.app.youjindi.mdyx.homeManager.model;

import com.norridor.huibase.baseActionMd.CodeDataModel;

import java.util.List;

/**
 * Reply of a course's lesson list.
 */
public class MdStudyDetailListModel extends CodeDataModel<MdStudyDetailListModel.DataDTO> {

    public static class DataDTO {

        private List<ListDTO> list;

        public List<ListDTO> getList() {
            return list;
        }

        public void setList(List<ListDTO> list) {
            this.list = list;
        }

        /**
         * One lesson: image, title, its own id and special_id, all stored as strings.
         */
        public static class ListDTO {

            private String image;
            private String title;
            private String id;
            private String special_id;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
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

            public String getSpecial_id() {
                return special_id;
            }

            public void setSpecial_id(String special_id) {
                this.special_id = special_id;
            }
        }
    }
}
