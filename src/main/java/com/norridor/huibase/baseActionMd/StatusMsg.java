/*
 * Holds an integer status and a text under the property msg, exposed through plain getters and
 * setters.
 */
package com.norridor.huibase.baseActionMd;

/**
 * Generic reply with status and msg.
 */
public class StatusMsg {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
