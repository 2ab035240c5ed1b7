/*
 * Holds a category's sports goods reply, with DataDTO as the row type given to StatusListModel.
 * ShopGoodsListModel's row extends DataDTO and adds spec, so it is Serializable too.
 */
package com.app.youjindi.mdyx.homeManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

import java.io.Serializable;

/**
 * Reply of a category's sports goods; an item is passed on in an Intent.
 */
public class SportGoodsListModel extends StatusListModel<SportGoodsListModel.DataDTO> {

    /**
     * Every field is a String, the id included. Both prices are strings, so comparing price with
     * discountPrice or adding them up requires parsing first.
     */
    public static class DataDTO implements Serializable {

        private String img;
        private String title;
        private String discountPrice;
        private String price;
        private String id;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(String discountPrice) {
            this.discountPrice = discountPrice;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
