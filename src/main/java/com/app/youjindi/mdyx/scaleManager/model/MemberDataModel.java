/*
 * Maps a member profile in the reply onto a DataDTO, the element type of the generic
 * StatusListModel base, with id, nickname, body measures, birthday and sex as plain Strings and no
 * logic.
 */
package com.app.youjindi.mdyx.scaleManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of one member's profile: sex "1" male.
 */
public class MemberDataModel extends StatusListModel<MemberDataModel.DataDTO> {

    public static class DataDTO {

        private String id;
        private String nickname;
        /**
         * height and waistline are text, so any calculation with them must parse them first; no
         * unit is fixed here.
         */
        private String height;
        private String waistline;
        private String birthday;
        /**
         * Only the value "1" has a stated meaning; other values are not interpreted by this class.
         */
        private String sex;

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

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getWaistline() {
            return waistline;
        }

        public void setWaistline(String waistline) {
            this.waistline = waistline;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }
}
