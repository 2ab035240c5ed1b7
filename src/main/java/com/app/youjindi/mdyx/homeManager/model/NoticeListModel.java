/*
 * Holds the notice list reply, with DataBean as the row type given to StatusListModel.
 */
package com.app.youjindi.mdyx.homeManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the notice list.
 */
public class NoticeListModel extends StatusListModel<NoticeListModel.DataBean> {

    /**
     * One notice: its title and the webaddr string, both kept as the reply gives them.
     */
    public static class DataBean {

        private String title;
        private String webaddr;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getWebaddr() {
            return webaddr;
        }

        public void setWebaddr(String webaddr) {
            this.webaddr = webaddr;
        }
    }
}
