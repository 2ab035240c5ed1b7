package com.app.youjindi.mdyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.app.youjindi.mdyx.homeManager.controller.WebContentActivity;
import com.app.youjindi.mdyx.loginManager.controller.LoginActivity;
import com.app.youjindi.mdyx.loginManager.controller.SplashActivity;
import com.norridor.huibase.util.CommonPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 2's jobs: the first start with the privacy agreement, and reading the agreements. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {

    @Test
    public void firstStartAsksForAgreementThenOpensLogin() {
        SplashActivity splash = TestSupport.start(SplashActivity.class);
        Dialog privacy = TestSupport.latestDialog();
        assertTrue(privacy.isShowing());
        assertTrue(TestSupport.texts(privacy.getWindow().getDecorView()).contains("同意"));

        privacy.findViewById(R.id.tvPrivacy_agree).performClick();
        assertFalse(privacy.isShowing());
        assertTrue(new CommonPreferences(splash).getIsAgreement());

        TestSupport.advance(4000);
        Intent next = TestSupport.nextIntent(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        int shown = ShadowDialog.getShownDialogs().size();
        SplashActivity again = TestSupport.start(SplashActivity.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        again.findViewById(R.id.tvSplash_pass).performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextIntent(again).getComponent().getClassName());
    }

    @Test
    public void privacyLinksOpenTheAgreements() {
        SplashActivity splash = TestSupport.start(SplashActivity.class);
        TextView content = TestSupport.latestDialog().findViewById(R.id.tvPrivacy_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        String[] titles = {"隐私政策", "用户协议"};
        for (int i = 0; i < links.length; i++) {
            TestSupport.resetClickGuards();
            links[i].onClick(content);
            Intent intent = TestSupport.nextIntent(splash);
            assertEquals(titles[i], intent.getStringExtra("Tittle"));
            WebContentActivity page = TestSupport.start(WebContentActivity.class, intent);
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.tv_top_center)).getText().toString());
        }
        assertNull(TestSupport.nextIntent(splash));
    }
}
