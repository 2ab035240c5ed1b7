/*
 * Holds the course list reply, whose payload type is a list of DataDTO.
 */
package com.app.youjindi.mdyx.homeManager.model;

import com.app.youjindi.mdyx.homeManager.controller.MdSpecilStudyModel;
import com.norridor.huibase.baseActionMd.CodeDataModel;

import java.util.List;

/**
 * Reply of the course list: type 5 is a video column.
 */
public class MdStudyListModel extends CodeDataModel<List<MdStudyListModel.DataDTO>> {

    /**
     * Each course has every field of the user's course rows and adds its label list.
     */
    public static class DataDTO extends MdSpecilStudyModel.DataDTO.ListDTO {

        private List<String> label;

        public List<String> getLabel() {
            return label;
        }

        public void setLabel(List<String> label) {
            this.label = label;
        }
    }
}
