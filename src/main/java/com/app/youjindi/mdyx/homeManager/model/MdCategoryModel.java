/*
 * Holds the home goods category reply. Its payload type is a list of DataDTO, one per category.
 */
package com.app.youjindi.mdyx.homeManager.model;

import com.norridor.huibase.baseActionMd.CodeDataModel;

import java.util.List;

/**
 * Reply of the home goods categories.
 */
public class MdCategoryModel extends CodeDataModel<List<MdCategoryModel.DataDTO>> {

    /**
     * One category: an icon address, a title to show and an id. All three are strings, the id
     * included.
     */
    public static class DataDTO {

        private String icon;
        private String title;
        private String id;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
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
