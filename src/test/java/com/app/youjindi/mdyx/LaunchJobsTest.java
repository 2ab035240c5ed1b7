/*
 * Drives the app's launch flow under Robolectric, using TestSupport helpers and a test server
 * backed by Db. It covers the splash screen's first-run privacy dialog, the two agreement links
 * inside that dialog, and the main screen's scale and discover tabs after a log-in. Each test
 * starts its activities itself and reads the intents the screens fired instead of following them,
 * then checks what the screens loaded from the server.
 */
package com.app.youjindi.mdyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.youjindi.mdyx.homeManager.controller.WebContentActivity;
import com.app.youjindi.mdyx.loginManager.controller.LoginActivity;
import com.app.youjindi.mdyx.loginManager.controller.SplashActivity;
import com.app.youjindi.mdyx.mainManager.controller.MainActivity;
import com.app.youjindi.mdyx.util.CommonUtils;
import com.norridor.huibase.baseViewManagerMd.BaseHuiApp;
import com.norridor.huibase.util.CommonPreferences;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import server.Db;

/** Issue 2's jobs: the first start with the privacy agreement, reading the agreements; the main screen's tabs after a log-in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {

    @Test
    public void firstStartAsksForAgreementThenOpensLogin() {
        // A fresh Robolectric run has no stored agreement, so the splash is expected to show the
        // privacy dialog at once.
        SplashActivity splash = TestSupport.start(SplashActivity.class);
        Dialog privacy = TestSupport.latestDialog();
        assertTrue(privacy.isShowing());
        assertTrue(TestSupport.texts(privacy.getWindow().getDecorView()).contains("同意"));

        // Agreeing must both close the dialog and persist the flag in CommonPreferences; the
        // second start below depends on that stored flag.
        privacy.findViewById(R.id.tvPrivacy_agree).performClick();
        assertFalse(privacy.isShowing());
        assertTrue(new CommonPreferences(splash).getIsAgreement());

        // The clock is advanced 4000 ms before the LoginActivity intent is expected, so the
        // splash's move on is tested after its delay.
        TestSupport.advance(4000);
        Intent next = TestSupport.nextIntent(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The dialog count is taken before the second start to prove an agreed user gets no new
        // privacy dialog; the pass button then skips the wait.
        int shown = ShadowDialog.getShownDialogs().size();
        SplashActivity again = TestSupport.start(SplashActivity.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        again.findViewById(R.id.tvSplash_pass).performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextIntent(again).getComponent().getClassName());
    }

    @Test
    public void privacyLinksOpenTheAgreements() throws Exception {
        TestSupport.startServer();
        SplashActivity splash = TestSupport.start(SplashActivity.class);
        TextView content = TestSupport.latestDialog().findViewById(R.id.tvPrivacy_content);
        Spanned text = (Spanned) content.getText();
        // The dialog text must hold exactly two clickable spans, matched by index to titles and
        // pages below, so their order in the text matters.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        String[] titles = {"隐私政策", "用户协议"};
        String[] pages = {"index/xieyi", "index/mlmmxieyi"};
        for (int i = 0; i < links.length; i++) {
            // The app throttles repeated clicks, so the guards are reset before each link or the
            // second click would be dropped.
            TestSupport.resetClickGuards();
            links[i].onClick(content);
            Intent intent = TestSupport.nextIntent(splash);
            assertEquals(titles[i], intent.getStringExtra("Tittle"));
            // The fired intent is started by hand so that the web page's title bar and loaded URL
            // can be checked.
            WebContentActivity page = TestSupport.start(WebContentActivity.class, intent);
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.tv_top_center)).getText().toString());
            String url = shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl();
            assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + pages[i], url);
            // Fetching the URL from the test server confirms the page it serves carries the same
            // title as an h3 heading.
            assertTrue(TestSupport.fetch(url).contains("<h3>" + titles[i] + "</h3>"));
        }
        // Nothing is left pending after both links, so each click fired exactly one intent.
        assertNull(TestSupport.nextIntent(splash));
    }

    @Test
    public void afterLogInTheScaleAndDiscoverTabsShowTheirPages() {
        TestSupport.startServer();
        // The password is stored through CommonUtils.encrypt32 so that logging in with the plain
        // 123456 matches the stored value.
        String uid = Db.insert("user", new JSONObject().fluentPut("phone", "13960000001").fluentPut("pwd", CommonUtils.encrypt32("123456"))
                .fluentPut("nickname", "晨称").fluentPut("role", "3").fluentPut("address", "广东省深圳市南山区").fluentPut("clinic", "科技园路1号")).getString("id");
        // Two weighings dated today, type 1 at 61.5 and type 2 at 61.0, feed the scale tab's two
        // weight fields.
        for (String[] weighing : new String[][]{{"1", "07:10:00", "61.5"}, {"2", "20:30:00", "61.0"}}) {
            Db.insert("measurement", new JSONObject().fluentPut("userId", uid).fluentPut("userInfoId", "0").fluentPut("date", LocalDate.now().toString())
                    .fluentPut("type", weighing[0]).fluentPut("time", weighing[1]).fluentPut("weight", weighing[2]));
        }
        MainActivity main = TestSupport.start(MainActivity.class, TestSupport.logIn("13960000001", "123456"));
        View scale = TestSupport.tab(main, "健康秤").getView();
        // The tab loads asynchronously, so the check polls until tvScale_zao_weight shows the type
        // 1 weight and tvScale_wan_weight the type 2 weight.
        assertTrue(TestSupport.waitFor(() -> "61.5 61.0".equals(((TextView) scale.findViewById(R.id.tvScale_zao_weight)).getText()
                + " " + ((TextView) scale.findViewById(R.id.tvScale_wan_weight)).getText())));

        Banner banners = TestSupport.tab(main, "发现页面").getView().findViewById(R.id.banner_find);
        // The discover tab passes once its type list has 3 rows and its banner 2 real items, the
        // counts expected from the server's data.
        assertTrue(TestSupport.waitFor(() -> TestSupport.rows(main, R.id.rvFind_type) == 3 && banners.getRealCount() == 2));
    }
}
