package com.app.youjindi.mdyx.mainManager.model;

import com.norridor.huibase.baseActionMd.CodeDataModel;

/**
 * Reply of the user info check: data need_update 1 asks for the address.
 */
public class UserHasMsgModel extends CodeDataModel<UserHasMsgModel.DataDTO> {

    public static class DataDTO {

        private int need_update;

        public int getNeed_update() {
            return need_update;
        }

        public void setNeed_update(int need_update) {
            this.need_update = need_update;
        }
    }
}
