/*
 * Holds one order-list entry as plain String fields and serves as the element type of the generic
 * StatusListModel base, so each entry of the reply maps onto a DataDTO; the class has no logic
 * beyond accessors.
 */
package com.app.youjindi.mdyx.orderManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the order list: status "0" to "4", payType "1" Alipay.
 */
public class OrderListModel extends StatusListModel<OrderListModel.DataDTO> {

    /**
     * Every field is a String with no checks or defaults, so an unset value stays null, and
     * numeric text such as discountPrice must be parsed by the caller before any arithmetic.
     */
    public static class DataDTO {

        private String status;
        private String img;
        private String title;
        private String discountPrice;
        private String id;
        private String payType;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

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

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }
    }
}
