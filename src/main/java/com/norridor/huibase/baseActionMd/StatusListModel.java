package com.norridor.huibase.baseActionMd;

import java.util.List;

/**
 * Reply with a status and a data list; status 1 means success.
 */
public class StatusListModel<T> {

    private int status;
    private List<T> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
