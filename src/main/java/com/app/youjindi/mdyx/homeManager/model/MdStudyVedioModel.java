/*
 * Holds a lesson's video reply, nested as data, then taskInfo, then link. Reading the link means
 * checking each level for null first.
 */
package com.app.youjindi.mdyx.homeManager.model;

import com.norridor.huibase.baseActionMd.CodeDataModel;

/**
 * Reply of a lesson's info with its video link.
 */
public class MdStudyVedioModel extends CodeDataModel<MdStudyVedioModel.DataDTO> {

    public static class DataDTO {

        private TaskInfoDTO taskInfo;

        public TaskInfoDTO getTaskInfo() {
            return taskInfo;
        }

        public void setTaskInfo(TaskInfoDTO taskInfo) {
            this.taskInfo = taskInfo;
        }

        /**
         * Only the link is mapped from the lesson info.
         */
        public static class TaskInfoDTO {

            private String link;

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }
        }
    }
}
