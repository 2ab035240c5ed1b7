package com.app.youjindi.mdyx.BodyFatScaleManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of a measurement curve: time ends in the day, allData is the value.
 */
public class HealthLineModel extends StatusListModel<HealthLineModel.DataDTO> {

    public static class DataDTO {

        private String time;
        private String allData;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getAllData() {
            return allData;
        }

        public void setAllData(String allData) {
            this.allData = allData;
        }
    }
}
