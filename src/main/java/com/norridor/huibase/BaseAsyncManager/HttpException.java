package com.norridor.huibase.BaseAsyncManager;

/**
 * A request or a reply that could not be handled: no answer, an HTTP error, or a body that does
 * not parse.
 */
public class HttpException extends Exception {

    private final int state;

    public HttpException(int state, String message) {
        super(message);
        this.state = state;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        this.state = -1;
    }

    public int getState() {
        return state;
    }
}
