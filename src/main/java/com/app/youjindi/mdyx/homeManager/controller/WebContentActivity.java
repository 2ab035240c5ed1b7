/*
 * Opens a web page whose URL is chosen from the "Tittle" extra. The user agreement, privacy policy
 * and ad details titles map to fixed server paths, and any other title loads findInfoDetail plus
 * the "WebId" extra.
 */
package com.app.youjindi.mdyx.homeManager.controller;

import com.app.youjindi.mdyx.BaseViewManager.BaseWebContentActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.norridor.huibase.baseViewManagerMd.BaseHuiApp;

import org.xutils.view.annotation.ContentView;

/**
 * 查看信息内容的详情:协议、资讯、广告
 */

@ContentView(R.layout.activity_web_content)
public class WebContentActivity extends BaseWebContentActivity {

    private String webUrl = "";

    @Override
    public void initView(String tittle) {

        String tittleValue = getIntent().getStringExtra("Tittle");
        super.initView(tittleValue);

        // The Tittle extra must be present, since equals is called on it directly.
        if (tittleValue.equals("用户协议")) {
            webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.mlmmxieyiUrl;
        } else if (tittleValue.equals("隐私政策")) {
            webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.mlmmYinSi;
        } else if (tittleValue.equals("广告详情")) {
            // Ad details append the WebId extra to the news details path.
            webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.requestNewsDetailsUrl + getIntent().getStringExtra("WebId");
        } else {
            /** 显示数据请求网页 */
            String webId = getIntent().getStringExtra("WebId");
            webUrl = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.findInfoDetail + webId;
        }
        showWebViews(webUrl);
    }

}
