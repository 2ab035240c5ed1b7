/*
 * Maps an exercise action's details onto a DataDTO, the element type of the generic
 * StatusListModel base, holding difficulty, apparatus, position, breathing, the action text, a
 * video reference and the action name, all as Strings with no checks.
 */
package com.app.youjindi.mdyx.scaleManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of an exercise action's details.
 */
public class SportClassModel extends StatusListModel<SportClassModel.DataDTO> {

    /**
     * Each field is null until its setter runs; no field has a default.
     */
    public static class DataDTO {

        private String difficulty;
        private String apparatus;
        private String position;
        private String breathing;
        private String action;
        /**
         * video is held as plain text, and nothing here checks its form.
         */
        private String video;
        /**
         * Shares its name with the actionName field of SportDetailModel.DataDTO.ListDTO.
         */
        private String actionName;

        public String getDifficulty() {
            return difficulty;
        }

        public void setDifficulty(String difficulty) {
            this.difficulty = difficulty;
        }

        public String getApparatus() {
            return apparatus;
        }

        public void setApparatus(String apparatus) {
            this.apparatus = apparatus;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getBreathing() {
            return breathing;
        }

        public void setBreathing(String breathing) {
            this.breathing = breathing;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getActionName() {
            return actionName;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }
    }
}
