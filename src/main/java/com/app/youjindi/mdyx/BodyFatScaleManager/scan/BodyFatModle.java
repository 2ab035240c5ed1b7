/*
 * Holds one body-fat entry as plain data: a number string, an int image value, a name and a value
 * string. Each field has only a getter and setter, with no checks or conversion.
 */
package com.app.youjindi.mdyx.BodyFatScaleManager.scan;

public class BodyFatModle {
    private String fatNum;
    private int fatImage;
    private String fatName;
    private String fatValue;

    public String getFatNum() {
        return fatNum;
    }

    public void setFatNum(String fatNum) {
        this.fatNum = fatNum;
    }

    public int getFatImage() {
        return fatImage;
    }

    public void setFatImage(int fatImage) {
        this.fatImage = fatImage;
    }

    public String getFatName() {
        return fatName;
    }

    public void setFatName(String fatName) {
        this.fatName = fatName;
    }

    public String getFatValue() {
        return fatValue;
    }

    public void setFatValue(String fatValue) {
        this.fatValue = fatValue;
    }
}
