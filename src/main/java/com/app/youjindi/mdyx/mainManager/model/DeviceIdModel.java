package com.app.youjindi.mdyx.mainManager.model;

import com.norridor.huibase.baseActionMd.CodeDataModel;

/**
 * Reply of the device check: data status 0 means the user was put offline.
 */
public class DeviceIdModel extends CodeDataModel<DeviceIdModel.DataDTO> {

    public static class DataDTO {

        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
