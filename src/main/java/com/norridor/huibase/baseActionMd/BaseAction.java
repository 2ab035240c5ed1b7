/*
 * Turns a path and parameters into an OkHttp POST, with either a JSON string or form fields as the
 * body, and sends it asynchronously through one client. Each public method builds its body and
 * hands it to post, which resolves the path with url and enqueues the call. A 2xx reply's body
 * text goes to AsyncResult.success, any other status goes to failure with that code, and a
 * transport error goes to failure with -1.
 */
package com.norridor.huibase.baseActionMd;

import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.baseViewManagerMd.BaseHuiApp;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request to the server on OkHttp's worker threads and reports the reply body to the
 * request's AsyncResult. The body is taken when the call is made, so later changes to the
 * caller's fields do not reach it.
 */
public class BaseAction {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static, so every BaseAction shares one client and its connection pool; connecting gives up
     * after 15 seconds and waiting for a read after 30.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /** A JSON body (or an empty one). */
    public void requestPostHttpData(AsyncResult asyncResult, String params, String path) {
        // A null string is sent as an empty JSON-typed body rather than failing.
        post(asyncResult, RequestBody.create(params == null ? "" : params, JSON_TYPE), path);
    }

    /** Form fields. */
    public void requestPostHttpData(AsyncResult asyncResult, Map<String, String> params, String path) {
        post(asyncResult, form(params), path);
    }

    /** The area list: form fields, as the other form calls. */
    public void requestAddressData(AsyncResult asyncResult, Map<String, String> params, String path) {
        post(asyncResult, form(params), path);
    }

    private static RequestBody form(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value becomes an empty field, so the key is still sent.
                builder.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return builder.build();
    }

    /**
     * A full http or https URL is used unchanged, a path with a leading slash is joined to the
     * server root without that slash, and any other path goes under the api base, so user/login
     * becomes SERVER + api/user/login.
     */
    static String url(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        if (path.startsWith("/")) {
            return BaseHuiApp.SERVER + path.substring(1);
        }
        return BaseHuiApp.APP_SERVER_URL + path;
    }

    private void post(final AsyncResult asyncResult, RequestBody body, String path) {
        Request request = new Request.Builder().url(url(path)).post(body).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                asyncResult.failure(-1, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String text = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        asyncResult.success(text);
                    } else {
                        asyncResult.failure(response.code(), text);
                    }
                } finally {
                    // Closing in finally releases the connection even when a callback throws.
                    response.close();
                }
            }
        });
    }
}
