package com.app.youjindi.mdyx.homeManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the shop goods lists; an item is passed on in an Intent.
 */
public class ShopGoodsListModel extends StatusListModel<ShopGoodsListModel.DataBean> {

    public static class DataBean extends SportGoodsListModel.DataDTO {

        private String spec;

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }
    }
}
