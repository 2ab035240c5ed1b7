/*
 * Holds the user's course list reply: the payload is a DataDTO whose list has one ListDTO per
 * course. ListDTO is also the base of MdStudyListModel.DataDTO, so adding or renaming a field here
 * changes that reply's rows too.
 */
package com.app.youjindi.mdyx.homeManager.controller;

import com.norridor.huibase.baseActionMd.CodeDataModel;

import java.util.List;

/**
 * Reply of the user's own course list: type 5 is a video column.
 */
public class MdSpecilStudyModel extends CodeDataModel<MdSpecilStudyModel.DataDTO> {

    public static class DataDTO {

        /**
         * Stays null until setList is called, so readers should check it before iterating.
         */
        private List<ListDTO> list;

        public List<ListDTO> getList() {
            return list;
        }

        public void setList(List<ListDTO> list) {
            this.list = list;
        }

        /**
         * One course. type is an int, while money, browse_count and id are strings, so a price or
         * a view count must be parsed before any arithmetic.
         */
        public static class ListDTO {

            private String image;
            private String title;
            private int type;
            private String money;
            private String browse_count;
            private String id;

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

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getBrowse_count() {
                return browse_count;
            }

            public void setBrowse_count(String browse_count) {
                this.browse_count = browse_count;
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
