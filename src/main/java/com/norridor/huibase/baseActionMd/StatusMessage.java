/*
 * A plain bean pairing an integer status with a message text, read and written only through its
 * getters and setters.
 */
package com.norridor.huibase.baseActionMd;

/**
 * Generic reply with status and message.
 */
public class StatusMessage {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
