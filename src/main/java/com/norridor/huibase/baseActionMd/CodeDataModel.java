package com.norridor.huibase.baseActionMd;

/**
 * Reply with a code and data; code 200 means success.
 */
public class CodeDataModel<T> {

    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
