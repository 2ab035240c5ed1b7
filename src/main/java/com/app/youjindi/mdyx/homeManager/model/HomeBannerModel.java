package com.app.youjindi.mdyx.homeManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the find page banner list.
 */
public class HomeBannerModel extends StatusListModel<HomeBannerModel.DataDTO> {

    public static class DataDTO {
    }
}
