/*
 * Holds the home banner list reply; its payload type is a list of DataDTO.
 */
package com.app.youjindi.mdyx.homeManager.model;

import com.norridor.huibase.baseActionMd.CodeDataModel;

import java.util.List;

/**
 * Reply of the home banner list.
 */
public class MdBannerModel extends CodeDataModel<List<MdBannerModel.DataDTO>> {

    /**
     * HomeBannerModel's row type extends this class and so inherits image.
     */
    public static class DataDTO {

        private String image;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
