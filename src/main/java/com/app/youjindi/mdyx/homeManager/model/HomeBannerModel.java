package com.app.youjindi.mdyx.homeManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the find page banner list; its rows are the banner adapter's model.
 */
public class HomeBannerModel extends StatusListModel<HomeBannerModel.DataDTO> {

    public static class DataDTO extends MdBannerModel.DataDTO {
    }
}
