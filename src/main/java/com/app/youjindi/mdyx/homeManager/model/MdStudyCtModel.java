/*
 * Holds the course category reply. Its payload type is a list of DataDTO, one per category.
 */
package com.app.youjindi.mdyx.homeManager.model;

import com.norridor.huibase.baseActionMd.CodeDataModel;

import java.util.List;

/**
 * Reply of the course categories.
 */
public class MdStudyCtModel extends CodeDataModel<List<MdStudyCtModel.DataDTO>> {

    /**
     * One category: a picture address in pic, a name to show and an id. All three are strings.
     */
    public static class DataDTO {

        private String pic;
        private String name;
        private String id;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
