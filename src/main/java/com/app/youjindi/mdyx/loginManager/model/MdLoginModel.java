package com.app.youjindi.mdyx.loginManager.model;

import com.norridor.huibase.baseActionMd.CodeDataModel;

/**
 * Reply of the password and SMS-code logins: code 200 carries the user's info.
 */
public class MdLoginModel extends CodeDataModel<MdLoginModel.DataDTO> {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataDTO {

        private UserinfoDTO userinfo;

        public UserinfoDTO getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserinfoDTO userinfo) {
            this.userinfo = userinfo;
        }

        public static class UserinfoDTO {

            private String uid;
            private String nickname;
            private String avatar;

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
        }
    }
}
