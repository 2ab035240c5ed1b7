/*
 * Holds the four answers of a user's health profile as Strings, typed into the base class as
 * DataDTO.
 */
package com.app.youjindi.mdyx.mineManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

/**
 * Reply of the user's health profile.
 */
public class HealthCategoryModel extends StatusListModel<HealthCategoryModel.DataDTO> {

    public static class DataDTO {

        /**
         * Each answer is free text here, with no fixed set of values enforced; every getter
         * returns null until its setter is called, so a caller filling a form must handle missing
         * answers.
         */
        private String want;
        private String weekly;
        private String health;
        private String diet;

        public String getWant() {
            return want;
        }

        public void setWant(String want) {
            this.want = want;
        }

        public String getWeekly() {
            return weekly;
        }

        public void setWeekly(String weekly) {
            this.weekly = weekly;
        }

        public String getHealth() {
            return health;
        }

        public void setHealth(String health) {
            this.health = health;
        }

        public String getDiet() {
            return diet;
        }

        public void setDiet(String diet) {
            this.diet = diet;
        }
    }
}
