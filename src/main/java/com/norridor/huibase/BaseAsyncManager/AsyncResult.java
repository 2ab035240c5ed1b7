package com.norridor.huibase.BaseAsyncManager;

import android.os.Handler;
import android.os.Looper;

/**
 * The sink of one request: the action reports the reply to it from its worker thread, and it
 * hands the reply to the screen's onSuccess / onFailure on the main thread.
 */
public class AsyncResult {

    /** What the screen (activity or fragment) runs and receives. */
    public interface Listener {
        void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException;

        void onSuccess(int requestCode, Object result);

        /** The base's failure path; it ends in the screen's onFailure. */
        void onRequestFailure(int requestCode, int state, Object result);

        /** False once the screen is gone: late replies are then dropped. */
        boolean isAlive();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int requestCode;
    private final Listener listener;

    public AsyncResult(int requestCode, Listener listener) {
        this.requestCode = requestCode;
        this.listener = listener;
    }

    /** Runs the screen's doInBackground for this request code; the reply comes back on the main thread. */
    public static void request(int requestCode, Listener listener) {
        AsyncResult asyncResult = new AsyncResult(requestCode, listener);
        try {
            listener.doInBackground(requestCode, asyncResult);
        } catch (HttpException e) {
            asyncResult.failure(e.getState(), e);
        }
    }

    public void success(final String body) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener.isAlive()) {
                    listener.onSuccess(requestCode, body);
                }
            }
        });
    }

    public void failure(final int state, final Object error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener.isAlive()) {
                    listener.onRequestFailure(requestCode, state, error);
                }
            }
        });
    }
}
