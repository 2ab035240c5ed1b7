/*
 * Shows an activity's detail page in a web view and, unless the screen was opened from the user's
 * own activity list, offers a sign-up button. The page URL is the server web base, then
 * activityInfoDetail, then the SIGNUPID extra. The same id is passed to SignUpActivity with
 * ISLOSEWEIGHT set to false.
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
 * 活动报名详情
 */

@ContentView(R.layout.activity_lose_weight)
public class HuoDongWebActivity extends BaseWebContentActivity {
    @ViewInject(R.id.tvWeightL_submit)
    private TextView tvWeightL_submit;

    @Override
    public void initView(String result) {
        super.initView("活动详情");

        String tittle = getIntent().getStringExtra("Tittle");
        String signId = getIntent().getStringExtra("SIGNUPID");
        String url_web = BaseHuiApp.APP_SERVER_WEB_URL + CommonUrl.activityInfoDetail + signId;

        showWebViews(url_web);

        // The "Tittle" extra must be present. The value "MyActivity" hides the sign-up button, and
        // any other value shows it.
        if (tittle.equals("MyActivity")) {
            tvWeightL_submit.setVisibility(View.GONE);
        } else {
            tvWeightL_submit.setVisibility(View.VISIBLE);
        }

        tvWeightL_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HuoDongWebActivity.this, SignUpActivity.class);
                intent.putExtra("ISLOSEWEIGHT", false);
                intent.putExtra("SIGNUPID", signId);
                startActivity(intent);
            }
        });

    }

}
