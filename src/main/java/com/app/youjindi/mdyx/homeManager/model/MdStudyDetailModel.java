/*
 * Holds a course's details reply. Unlike the other replies it extends no base class, so only data
 * is mapped and the reply's other fields have no place here.
 */
package com.app.youjindi.mdyx.homeManager.model;

import java.util.List;

/**
 * Reply of a course's details.
 */
public class MdStudyDetailModel {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * banner and label are lists of strings and title is a single string. Each list stays null
     * until it is set.
     */
    public static class DataDTO {

        private List<String> banner;
        private String title;
        private List<String> label;

        public List<String> getBanner() {
            return banner;
        }

        public void setBanner(List<String> banner) {
            this.banner = banner;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getLabel() {
            return label;
        }

        public void setLabel(List<String> label) {
            this.label = label;
        }
    }
}
