/*
 * Loads a web page into the injected WebView, or shows the empty placeholder when given an empty
 * URL, and keeps link navigation inside the view. A JavaScript bridge named AndroidWebView lets
 * page script trigger startNavigation. It does so only while the current page's host matches the
 * host of the URL first loaded, and onPageStarted keeps currentPageHost current for that check.
 * startNavigation and webLoadingFinish are empty hooks for subclasses: the first runs on a
 * background thread, the second after each page finishes.
 */
package com.app.youjindi.mdyx.BaseViewManager;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.youjindi.mdyx.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_web_content)
public class BaseWebContentActivity<T> extends BaseStatusBarActivity {

    @ViewInject(R.id.web_content)
    protected WebView web_view;

    @ViewInject(R.id.web_frame_layout)
    protected FrameLayout web_frame_layout;

    @ViewInject(R.id.llEmpty_bg)
    protected LinearLayout llEmpty_bg;

    @ViewInject(R.id.tvEmpty_bg)
    protected TextView tvEmpty_bg;

    private String webUrl = "";
    /**
     * Saved state handed to onCreate, kept for subclasses; it is null on a first launch.
     */
    protected Bundle mSavedInstanceState;
    private WebSettings webSettings;
    /**
     * Volatile because the bridge reads the two hosts on the WebView's JavaScript thread, while
     * the page callbacks write currentPageHost on the main thread.
     */
    private volatile String contentHost;
    private volatile String currentPageHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSavedInstanceState = savedInstanceState;
    }

    public void showWebViews(String contentUrl) {

        // A null URL throws here, since equals is called on it.
        if (contentUrl.equals("")) {
            llEmpty_bg.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.GONE);
            initWebView(contentUrl);
        }
    }

    private void initWebView(String contentUrl) {
        // dialog comes from the base class and stays up until onPageFinished dismisses it.
        dialog.show();
        web_view.setScrollContainer(false);
        web_view.setVerticalScrollBarEnabled(true);
        web_view.setHorizontalScrollBarEnabled(false);

        webSettings = web_view.getSettings();

        webSettings.setDomStorageEnabled(true);
        //设置WebView是否使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //解决Android5之后部分页面默认不加载Http图片和视频的问题
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptEnabled(true);

        // Set before loadUrl, so the bridge already knows the allowed host when the first page's
        // script runs. A URL with no host gives null, which makes every bridge call return early.
        contentHost = Uri.parse(contentUrl).getHost();
        web_view.addJavascriptInterface(new JsInterface(), "AndroidWebView");

        web_view.setWebViewClient(new TestWebViewClient());

        web_view.setWebChromeClient(new WebChromeClient());

        web_view.loadUrl(contentUrl);
    }

    public class JsInterface {
        @JavascriptInterface
        public void gotoNavigation(String name) {
            String host = contentHost;
            // Example: content loaded from host A, then the user follows a link to host B;
            // currentPageHost becomes B and the call returns without acting. Case is ignored, so
            // differently cased spellings of A still match.
            if (host == null || !host.equalsIgnoreCase(currentPageHost)) {
                return;
            }

            // The bridge already runs off the main thread and startNavigation gets yet another
            // thread, so an override must post any view work back to the main thread.
            new Thread() {
                public void run() {

                    startNavigation();
                }
            }.start();
        }
    }

    public void startNavigation() {

    }

    private class TestWebViewClient extends WebViewClient {

        public TestWebViewClient() {
            super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            currentPageHost = url == null ? null : Uri.parse(url).getHost();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading in this same view keeps links inside the WebView. Each
            // such load fires onPageStarted again, which updates currentPageHost.
            view.loadUrl(url);// 当打开新链接时，使用当前的 WebView，不会使用系统其他浏览器
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished page, not just the first, so the dismiss and
            // webLoadingFinish repeat on later navigations.
            dialog.dismiss();
            llEmpty_bg.setVisibility(View.GONE);
            webLoadingFinish();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public void webLoadingFinish() {

    }

    public void sendInfoToJs(View view) {
        // Android版本变量
        final int version = Build.VERSION.SDK_INT;
        // 因为该方法在 Android 4.4 版本才可使用，所以使用时需进行版本判断
        if (version < Build.VERSION_CODES.KITKAT) {
            // evaluateJavascript only exists from API 19, so older devices run callJS as a
            // javascript: URL instead.
            web_view.loadUrl("javascript:callJS()");
        } else {
            // Any value returned by callJS goes to an empty callback and is dropped.
            web_view.evaluateJavascript("javascript:callJS()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared after destroy, so a later call that touches web_view, such as showWebViews or
        // sendInfoToJs, throws NullPointerException.
        web_view.setVisibility(View.GONE);
        web_view.destroy();
        web_view = null;
    }
}
