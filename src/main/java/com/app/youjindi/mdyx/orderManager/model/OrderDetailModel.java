/*
 * Describes one order in a single DataDTO typed into the base class: its status, the receiver's
 * name, phone and split address, the goods image, title, price and quantity, and the payment, sign
 * and refund times. All sixteen values are Strings, so codes, amounts and timestamps arrive
 * unparsed, and each stays null until set.
 */
package com.app.youjindi.mdyx.orderManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of an order's details: status "0" to "4", payType "1" Alipay.
 */
public class OrderDetailModel extends StatusListModel<OrderDetailModel.DataDTO> {

    public static class DataDTO {

        /**
         * status and payType are text codes, so compare them with equals; == on Strings tests
         * identity and can miss equal text.
         */
        private String status;
        private String userName;
        private String phone;
        /**
         * The address is split into four parts, as in the address list; a full line must be joined
         * by the caller, and any part may be null.
         */
        private String province;
        private String city;
        private String town;
        private String address;
        private String img;
        private String title;
        /**
         * discountPrice, sum and number are text, with no relation between them checked here;
         * deriving one from another, for example sum "30.00" over number "3" giving 10.00, needs
         * the caller to parse both first.
         */
        private String discountPrice;
        private String sum;
        private String number;
        /**
         * The three event times are separate Strings with no format check; each may be null, so a
         * caller showing them must handle the missing case.
         */
        private String payTime;
        private String payType;
        private String signTime;
        private String refundTime;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getTown() {
            return town;
        }

        public void setTown(String town) {
            this.town = town;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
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

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getSignTime() {
            return signTime;
        }

        public void setSignTime(String signTime) {
            this.signTime = signTime;
        }

        public String getRefundTime() {
            return refundTime;
        }

        public void setRefundTime(String refundTime) {
            this.refundTime = refundTime;
        }
    }
}
