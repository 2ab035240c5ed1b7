/*
 * Maps each food category of the reply onto a DataDTO holding a title and a nested list of
 * ChildrenDTO foods, as the element type of the generic StatusListModel base; there is no logic
 * beyond getters and setters.
 */
package com.app.youjindi.mdyx.scaleManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

import java.util.List;

/**
 * Reply of the food categories with their foods.
 */
public class FoodCategoryModel extends StatusListModel<FoodCategoryModel.DataDTO> {

    public static class DataDTO {

        private String title;
        /**
         * Stays null until setChildren is called, so code walking a category's foods should check
         * it first.
         */
        private List<ChildrenDTO> children;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ChildrenDTO> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenDTO> children) {
            this.children = children;
        }

        /**
         * One food inside a category, with its own title separate from the category's title.
         */
        public static class ChildrenDTO {

            private String title;
            /**
             * energy is kept as text; any sum of calories has to parse it first.
             */
            private String energy;
            private String imgUrl;
            private String id;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getEnergy() {
                return energy;
            }

            public void setEnergy(String energy) {
                this.energy = energy;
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
}
