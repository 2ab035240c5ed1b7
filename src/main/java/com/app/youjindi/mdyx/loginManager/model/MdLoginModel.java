/*
 * Holds the login reply: msg sits beside what CodeDataModel holds, and the payload is a DataDTO
 * wrapping userinfo. Readers go through getData(), then getUserinfo(), then a field. After a
 * failed login, each of these levels should be checked for null before use.
 */
package com.app.youjindi.mdyx.loginManager.model;

import com.norridor.huibase.baseActionMd.CodeDataModel;

/**
 * Reply of the password and SMS-code logins: code 200 carries the user's info.
 */
public class MdLoginModel extends CodeDataModel<MdLoginModel.DataDTO> {

    /**
     * The reply's message text, kept here next to the parent's fields.
     */
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Only wraps userinfo; no other payload field is mapped.
     */
    public static class DataDTO {

        private UserinfoDTO userinfo;

        public UserinfoDTO getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserinfoDTO userinfo) {
            this.userinfo = userinfo;
        }

        /**
         * The signed-in user's profile. Every field is a String, including uid, age, height and
         * sex, so numeric or coded values must be parsed first or compared as text. shopId and
         * inviterId are kept as strings as well, so any use of them as numbers must parse them
         * first.
         */
        public static class UserinfoDTO {

            private String uid;
            private String nickname;
            private String avatar;
            private String role;
            private String referralCode;
            private String inviterId;
            private String shopId;
            private String age;
            private String height;
            private String sex;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getRole() {
                return role;
            }

            public void setRole(String role) {
                this.role = role;
            }

            public String getReferralCode() {
                return referralCode;
            }

            public void setReferralCode(String referralCode) {
                this.referralCode = referralCode;
            }

            public String getInviterId() {
                return inviterId;
            }

            public void setInviterId(String inviterId) {
                this.inviterId = inviterId;
            }

            public String getShopId() {
                return shopId;
            }

            public void setShopId(String shopId) {
                this.shopId = shopId;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getHeight() {
                return height;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }
        }
    }
}
