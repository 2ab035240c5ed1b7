/*
 * Carries each weight reading as a type code plus a numeric value, typed into the base class as
 * DataDTO.
 */
package com.app.youjindi.mdyx.mainManager.model;

import com.norridor.huibase.baseActionMd.StatusListModel;

import java.io.Serializable;

/**
 * Reply of the day's weights: type "1" fasting, "2" before bed.
 */
public class MorAndMonWeightModel extends StatusListModel<MorAndMonWeightModel.DataDTO> {

    public static class DataDTO implements Serializable {

        private String type;
        /**
         * A double field starts at 0.0, so a reading that was never set looks the same as a real
         * zero.
         */
        private double weight;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public double getWeight() {
            return weight;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }
    }
}
