/*
 * Maps each family member of the reply onto a DataDTO, the element type of the generic
 * StatusListModel base, holding id, nickname, age, height and sex as Strings; it has no logic.
 */
package com.app.youjindi.mdyx.scaleManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the family member list: sex "1" male, "2" female.
 */
public class MemberListModel extends StatusListModel<MemberListModel.DataDTO> {

    public static class DataDTO {

        private String id;
        private String nickname;
        /**
         * age arrives as text, while the single-profile reply carries a birthday instead.
         */
        private String age;
        private String height;
        /**
         * Stored as text, so a check for "1" or "2" must use equals rather than ==.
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
