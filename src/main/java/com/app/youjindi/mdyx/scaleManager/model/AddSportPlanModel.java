package com.app.youjindi.mdyx.scaleManager.model;

/**
 * Reply of adding an exercise plan to the user.
 */
public class AddSportPlanModel {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
