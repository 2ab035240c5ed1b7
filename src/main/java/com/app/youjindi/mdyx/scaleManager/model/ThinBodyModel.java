/*
 * Maps each slimming show post of the reply onto a DataDTO with nickname, content and image url as
 * Strings, the element type of the generic StatusListModel base.
 */
package com.app.youjindi.mdyx.scaleManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the slimming show list.
 */
public class ThinBodyModel extends StatusListModel<ThinBodyModel.DataDTO> {

    public static class DataDTO {

        private String nickname;
        /**
         * content is free text, stored without length or format checks.
         */
        private String content;
        private String imgUrl;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
