/*
 * Holds the version, download link and notes of an available app release as three Strings, typed
 * into the base class as DataDTO.
 */
package com.app.youjindi.mdyx.mainManager.model;

import com.norridor.huibase.baseActionMd.CodeDataModel;

import java.io.Serializable;

/**
 * Reply of the app version check; its data is passed on in an Intent.
 */
public class UpdateAppModel extends CodeDataModel<UpdateAppModel.DataDTO> {

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
     * renaming a field makes older serialized copies fail to load.
     */
    public static class DataDTO implements Serializable {

        private String version;
        private String url;
        private String illustrate;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIllustrate() {
            return illustrate;
        }

        public void setIllustrate(String illustrate) {
            this.illustrate = illustrate;
        }
    }
}
