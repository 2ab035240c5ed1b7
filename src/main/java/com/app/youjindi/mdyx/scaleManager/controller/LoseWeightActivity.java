/*
 * Shows a weight-loss service detail page in a web view. Its URL is built from the server web
 * base, slimmingInfoDetail and the SIGNUPID extra. The submit button's visibility is left as the
 * layout sets it, and the button opens SignUpActivity for that id with ISLOSEWEIGHT set to true.
 */
package com.app.youjindi.mdyx.scaleManager.controller;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.youjindi.mdyx.BaseViewManager.BaseWebContentActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.norridor.huibase.baseViewManagerMd.BaseHuiApp;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 减肥服务详情页
 */

@ContentView(R.layout.activity_lose_weight)
public class LoseWeightActivity extends BaseWebContentActivity {
    @ViewInject(R.id.tvWeightL_submit)
    private TextView tvWeightL_submit;

    @Override
    public void initView(String result) {
        super.initView("减肥服务");

        String tittle = getIntent().getStringExtra("Tittle");
        String signId = getIntent().getStringExtra("SIGNUPID");
        String url_web = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.slimmingInfoDetail + signId;

        showWebViews(url_web);

        tvWeightL_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoseWeightActivity.this, SignUpActivity.class);
                // ISLOSEWEIGHT true sets this sign-up apart from the one HuoDongWebActivity
                // starts, which passes false.
                intent.putExtra("ISLOSEWEIGHT", true);
                intent.putExtra("SIGNUPID", signId);
                startActivity(intent);
            }
        });

    }

}
