/*
 * Describes one delivery address: the receiver's name and phone, province, city, town and street
 * line, plus a default flag, typed into the base class as DataDTO. The entry is Serializable so it
 * can be carried whole, and all its fields are String or int, which serialize without extra work.
 */
package com.app.youjindi.mdyx.orderManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

import java.io.Serializable;

/**
 * Reply of the address list: isDefault 1 marks the default; an address is passed on in an Intent.
 */
public class AddressListModel extends StatusListModel<AddressListModel.DataDTO> {

    public static class DataDTO implements Serializable {

        private String id;
        private String nickname;
        private String phone;
        /**
         * The four location parts are stored apart; a single address line has to be built by the
         * caller, and any part may be null.
         */
        private String province;
        private String city;
        private String town;
        private String address;
        /**
         * An int starts at 0, so an entry whose flag was never set counts as not default.
         */
        private int isDefault;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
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

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }
    }
}
