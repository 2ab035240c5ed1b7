/*
 * Exercises the account screens reached from MineFragment under Robolectric: personal info, the
 * health questionnaire, settings, the about page, WeChat sharing, points, courses and activity
 * sign-ups. Each test logs in through login() or TestSupport.logIn. It then drives views with
 * click and the small form helpers ruler, answer and multiChoice, and checks toasts, started
 * intents and the rows the test server wrote to Db. Asynchronous replies are awaited with waitFor,
 * or with settle where refresh-layout animations must also run on the main looper. setUp starts
 * the server before every test, and tearDown idles past the click throttle so that the next test's
 * clicks are not dropped.
 */
package com.app.youjindi.mdyx;

import static com.app.youjindi.mdyx.TestSupport.click;
import static com.app.youjindi.mdyx.TestSupport.follow;
import static com.app.youjindi.mdyx.TestSupport.latestDialog;
import static com.app.youjindi.mdyx.TestSupport.screenText;
import static com.app.youjindi.mdyx.TestSupport.start;
import static com.app.youjindi.mdyx.TestSupport.toastIs;
import static com.app.youjindi.mdyx.TestSupport.waitFor;
import static com.app.youjindi.mdyx.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.youjindi.mdyx.loginManager.controller.LoginActivity;
import com.app.youjindi.mdyx.mainManager.fragment.MineFragment;
import com.app.youjindi.mdyx.mineManager.controller.AboutUsActivity;
import com.app.youjindi.mdyx.mineManager.controller.DialogShareBottom;
import com.app.youjindi.mdyx.mineManager.controller.MdMineStudyListActivity;
import com.app.youjindi.mdyx.mineManager.controller.MyHuoDongActivity;
import com.app.youjindi.mdyx.mineManager.controller.PersonHealthReportActivity;
import com.app.youjindi.mdyx.mineManager.controller.PersonInfoActivity;
import com.app.youjindi.mdyx.mineManager.controller.ProfitsActivity;
import com.app.youjindi.mdyx.mineManager.controller.SettingActivity;
import com.app.youjindi.mdyx.scaleManager.controller.HuoDongWebActivity;
import com.app.youjindi.mdyx.scaleManager.controller.SignUpActivity;
import com.norridor.huibase.baseViewManagerMd.BaseHuiApp;
import com.norridor.huibase.util.CommonPreferences;
import com.norridor.huibase.util.RulerView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.function.BooleanSupplier;

import server.Db;

@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * Static, so it keeps counting across the per-test instances JUnit creates, which keeps the
     * phone number of every user that login() inserts distinct within a run.
     */
    private static int users;
    private final Application app = RuntimeEnvironment.getApplication();
    private CommonPreferences prefs;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Built on the application context, so it reads the login and profile values that the
        // screens store.
        prefs = new CommonPreferences(app);
    }

    @After
    public void tearDown() {
        // lets the app's one-second click throttles open again before the next test
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** A new account (phone 13911xxxxxx) logged in on the device; its id. */
    private String login() {
        // The phone is 13911 plus a six-digit counter: the first call gives 13911000001 and the
        // second 13911000002.
        String phone = String.format("13911%06d", ++users);
        // new JSONObject(true) keeps insertion order; role 3 and the empty password and avatar are
        // stored as given.
        JSONObject user = Db.insert("user", new JSONObject(true).fluentPut("phone", phone).fluentPut("pwd", "")
                .fluentPut("nickname", phone).fluentPut("avatar", "").fluentPut("role", "3").fluentPut("address", "广东省深圳市南山区"));
        // Writes the new id and phone into the stored login, so screens started afterwards act for
        // this user without passing through the login screen.
        prefs.saveUserLoginInfoMd(user.getString("id"), phone, phone, "");
        return user.getString("id");
    }

    /** Clicks the shown view with this text under the root. */
    private static void clickText(View root, String text) {
        View found = withText(root, text);
        // Fails with the missing text in the message instead of a null pointer inside click.
        assertTrue("no " + text, found != null);
        click(found);
    }

    private static View dialogView() {
        // Only the latest shown dialog is used, so callers must use this right after the click
        // that opens the dialog they want.
        return latestDialog().getWindow().getDecorView();
    }

    /** Lets time pass (the refresh layout's animations) while replies arrive, until the condition holds. */
    private static boolean settle(BooleanSupplier condition) {
        return waitFor(() -> {
            // Each poll also idles the main looper 200 ms, so the refresh layout's animations and
            // posted callbacks can finish between checks.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the screen's loading dialog is gone. */
    private static void loaded() {
        // Assumes the loading dialog is the latest dialog shown; a dialog opened after it would be
        // waited on instead.
        assertTrue(waitFor(() -> !latestDialog().isShowing()));
    }

    /** Opens a ruler popup from its row, rolls it to the value and confirms. */
    private static void ruler(Activity activity, int rowId, int rulerId, int value, int okId) {
        click(activity.findViewById(rowId));
        ((RulerView) dialogView().findViewById(rulerId)).computeScrollTo(value);
        click(dialogView().findViewById(okId));
    }

    private MineFragment mineTab() {
        // MineFragment is hosted in a bare FragmentActivity instead of MainActivity, so the tab is
        // tested on its own.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        // commitNow attaches the fragment synchronously, and idle then runs the work it posted, so
        // getView() is ready for the caller.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        TestSupport.idle();
        return mine;
    }

    @Test
    public void editPersonalInfo_savedValuesShowAgainOnTheNextVisit() {
        String uid = login();
        PersonInfoActivity info = start(PersonInfoActivity.class);
        loaded();
        // The save button reads 保存信息 while no record exists and 修改信息 once one does; the second
        // visit below waits for that switch.
        assertEquals("保存信息", text(info, R.id.tvMemberAdd_save));
        ((EditText) info.findViewById(R.id.etMemberAdd_name)).setText("林小美");
        // This sex option is the one the stored record shows as sex 2.
        click(info.findViewById(R.id.llMemberAdd_nv));
        ruler(info, R.id.llMemberAdd_height, R.id.rulerView_height, 162, R.id.tvHeight_ok);
        ruler(info, R.id.llMemberAdd_waistline, R.id.rulerView_waist, 68, R.id.tvWaist_ok);
        click(info.findViewById(R.id.llMemberAdd_birth));
        NumberPicker year = dialogView().findViewById(R.id.npDatePicker_year);
        // The picker's change listener is called directly because setting a value does not notify
        // it; only the year changes, so the check is on the 1990- prefix alone.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue(), 1990);
        click(dialogView().findViewById(R.id.tvDatePicker_ok));
        String birthday = text(info, R.id.tvMemberAdd_birth);
        assertTrue(birthday, birthday.startsWith("1990-"));

        click(info.findViewById(R.id.tvMemberAdd_save));
        assertTrue(toastIs("添加成功"));
        JSONObject stored = Db.find("userInfo", "userId", uid);
        // The expected record is type 1, the name, sex 2, height 162, waist 68 and the birthday
        // exactly as shown on screen.
        assertEquals("1 林小美 2 162 68 " + birthday, String.join(" ", stored.getString("type"), stored.getString("nickname"),
                stored.getString("sex"), stored.getString("height"), stored.getString("waistline"), stored.getString("birthday")));
        // The age is whole years from the birthday to today, so a birthday one day short of 35
        // years back gives 34.
        String age = String.valueOf(Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears());
        assertEquals("林小美 " + age + " 162 2", String.join(" ", prefs.getUserNickName(), prefs.getUserAge(), prefs.getUserHeight(), prefs.getUserSex()));

        PersonInfoActivity again = start(PersonInfoActivity.class);
        // Waiting for 修改信息 proves the second screen loaded the stored record before its fields are
        // read.
        assertTrue(waitFor(() -> text(again, R.id.tvMemberAdd_save).equals("修改信息")));
        String shown = screenText(again);
        assertTrue(shown, shown.contains("林小美") && shown.contains("162cm") && shown.contains("68cm") && shown.contains(birthday));
        ((EditText) again.findViewById(R.id.etMemberAdd_name)).setText("林美");
        click(again.findViewById(R.id.tvMemberAdd_save));
        assertTrue(toastIs("修改成功"));
        assertEquals("林美", Db.find("userInfo", "userId", uid).getString("nickname"));
        // There is still one row, because the edit updated the record instead of adding another.
        assertEquals(1, Db.where("userInfo", "userId", uid).size());
        // the screen that added the record saves again as an edit of it
        ((EditText) info.findViewById(R.id.etMemberAdd_name)).setText("林美美");
        click(info.findViewById(R.id.tvMemberAdd_save));
        // This is polled because the reply arrives asynchronously; the count after it shows that
        // no second row appeared.
        assertTrue(waitFor(() -> "林美美".equals(Db.find("userInfo", "userId", uid).getString("nickname"))));
        assertEquals(1, Db.where("userInfo", "userId", uid).size());
    }

    @Test
    public void personalInfo_incompleteFormIsNotSent() {
        String uid = login();
        PersonInfoActivity info = start(PersonInfoActivity.class);
        loaded();
        ((EditText) info.findViewById(R.id.etMemberAdd_name)).setText("林小美");
        ruler(info, R.id.llMemberAdd_height, R.id.rulerView_height, 162, R.id.tvHeight_ok);
        click(info.findViewById(R.id.tvMemberAdd_save));
        // Without sex, waist and birthday, the form stops at this toast and sends nothing, so no
        // row exists for the user.
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        assertNull(Db.find("userInfo", "userId", uid));
    }

    @Test
    public void settings_clearCacheAndLogOut() throws IOException {
        login();
        // A 20 KB file is written so the shown size is known: 20 * 1024 bytes displays as 20.00KB,
        // and as 0K after clearing.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "pictures.tmp"))) {
            out.write(new byte[20 * 1024]);
        }
        SettingActivity settings = start(SettingActivity.class);
        assertEquals("20.00KB", text(settings, R.id.tvSet_clear));
        click(settings.findViewById(R.id.llSet_clear));
        assertEquals("0K", text(settings, R.id.tvSet_clear));

        click(settings.findViewById(R.id.tvSet_exit));
        // The confirm dialog must carry the logout question before its yes button is pressed.
        assertTrue(TestSupport.texts(dialogView()).contains("确定要退出当前的登录账号吗？"));
        click(dialogView().findViewById(R.id.tvDialogToast_yes));
        assertEquals(LoginActivity.class.getName(), TestSupport.nextIntent(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // Logging out must clear both the login flag and the stored user id, the id down to an
        // empty string.
        assertFalse(prefs.getIsLoginTag());
        assertEquals("", prefs.getUserId());
    }

    @Test
    public void settings_deleteAccount_serverForgetsTheUser() {
        String uid = login();
        SettingActivity settings = start(SettingActivity.class);
        click(settings.findViewById(R.id.llSet_delete));
        assertTrue(TestSupport.texts(dialogView()).contains("确定要注销当前的登录账号吗？"));
        // The confirm button is found by its text, since the dialog is reached only through its
        // decor view.
        clickText(dialogView(), "注销");
        assertTrue(toastIs("账号已注销"));
        // The user row must be gone from the server, and the device must have moved to
        // LoginActivity.
        assertNull(Db.find("user", "id", uid));
        assertEquals(LoginActivity.class.getName(), TestSupport.nextIntent(settings).getComponent().getClassName());
        assertEquals("", prefs.getUserId());
    }

    @Test
    public void settings_deletingAnUnknownAccountKeepsTheLogin() {
        String uid = login();
        // Removing the row first makes the server answer 用户不存在; the app must then stay on settings
        // and keep the stored id.
        Db.table("user").remove(Db.find("user", "id", uid));
        SettingActivity settings = start(SettingActivity.class);
        click(settings.findViewById(R.id.llSet_delete));
        clickText(dialogView(), "注销");
        assertTrue(toastIs("用户不存在"));
        assertNull(TestSupport.nextIntent(settings));
        assertEquals(uid, prefs.getUserId());
    }

    @Test
    public void aboutUs_dialsTheServiceNumber() {
        // CALL_PHONE is granted up front, so the dial reaches ACTION_CALL without a permission
        // request in between.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        AboutUsActivity about = start(AboutUsActivity.class);
        assertEquals("400000000", text(about, R.id.tvAbout_service_line));
        click(about.findViewById(R.id.tvAbout_service_line));
        click(dialogView().findViewById(R.id.tvService_phone));
        Intent call = TestSupport.nextIntent(about);
        // Action and data are joined into one string so that a mismatch in either shows in the
        // failure message.
        assertEquals(Intent.ACTION_CALL + " tel:400000000", call.getAction() + " " + call.getData());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Bitmap.compress makes a real PNG for the thumbnail
    public void share_buildsAWeChatRequestThatTheSdkCannotDeliver() {
        // With checkActivities(true), starting an activity nothing can resolve throws, so the
        // WeChat SDK's start of its target fails and it logs send fail.
        shadowOf(app).checkActivities(true);
        MineFragment mine = mineTab();
        click(mine.getView().findViewById(R.id.tvTopM_right));
        click(dialogView().findViewById(R.id.llShareC_weChat));
        // Both log lines together show that a request was built for the WeChat package and then
        // could not be delivered.
        assertTrue(waitFor(() -> logged("MicroMsg.SDK.MMessageAct", "send fail")));
        assertTrue(logged("MicroMsg.SDK.MMessageAct", "send, targetPkgName = com.tencent.mm"));
        // The share dialog must be closed after the attempt.
        assertFalse(latestDialog().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageShare_sendsTheFreshlyDownloadedPictureEachTime() {
        shadowOf(app).checkActivities(true);
        DialogShareBottom share = new DialogShareBottom(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // Counts the send fail log entries, one for each delivery attempt, since no WeChat app is
        // present.
        java.util.function.LongSupplier sends = () -> ShadowLog.getLogsForTag("MicroMsg.SDK.MMessageAct").stream().filter(l -> l.msg.startsWith("send fail")).count();
        for (int i = 1; i <= 2; i++) {
            // share1 and then share2 each must lead to their own attempt, so the count reads 1 and
            // then 2.
            share.showDialogView(1, BaseHuiApp.APP_SERVER_WEB_URL + "files/share" + i + ".png");
            click(dialogView().findViewById(R.id.llShareC_weChat));
            // Copied into an effectively final local so the lambda can use it.
            long sent = i;
            assertTrue(waitFor(() -> sends.getAsLong() == sent));
        }
        // a picture that cannot be downloaded is not shared (the share's worker clears the bitmap it held)
        share.showDialogView(1, BaseHuiApp.APP_SERVER_WEB_URL + "files/share3.png");
        TestSupport.offline(() -> {
            click(dialogView().findViewById(R.id.llShareC_weChat));
            assertTrue(waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(share, "bitmap") == null));
        });
        assertFalse(latestDialog().isShowing());
        // The count is still 2, so the failed download added no send attempt.
        assertEquals(2, sends.getAsLong());
    }

    private static boolean logged(String tag, String start) {
        // Prefix match over every entry for the tag, true at the first match and false when the
        // tag has none.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void myTab_showsAndCopiesTheLoggedInUsersInviteCodeAndOpensSettings() {
        // Logs in as the server's account 13800000000, whose invite code MD000001 the tab must
        // show and copy.
        TestSupport.logIn("13800000000", "123456");
        MineFragment mine = mineTab();
        TextView invite = mine.getView().findViewById(R.id.tvMine_invite);
        assertEquals("MD000001", invite.getText().toString());
        // A drawable on ivMine_code shows that the code image was produced.
        assertNotNull(((ImageView) mine.getView().findViewById(R.id.ivMine_code)).getDrawable());
        click(invite);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MD000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        RecyclerView grid = mine.getView().findViewById(R.id.rvMine_type);
        assertTrue(TestSupport.texts(grid).containsAll(java.util.Arrays.asList("我的课程", "课程订单", "个人信息", "设置中心")));
        // Position 3 is expected to be the settings entry, whose click starts SettingActivity.
        click(grid.findViewHolderForAdapterPosition(3).itemView);
        assertEquals(SettingActivity.class.getName(), TestSupport.nextIntent(mine.getActivity()).getComponent().getClassName());
    }

    @Test
    public void points_listTheEntriesWithBalanceAndTotal() {
        // Uses user id 1, whose twelve point entries on the server are expected to give a balance
        // of 195 and a total of 275.
        prefs.saveUserLoginInfoMd("1", "13800000000", "测试用户", "");
        ProfitsActivity points = start(ProfitsActivity.class);
        RecyclerView list = points.findViewById(R.id.refreshL_recycler);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 12));
        assertEquals("195 275", text(points, R.id.tvProfits_balance) + " " + text(points, R.id.tvProfits_total));
        String shown = screenText(points);
        assertTrue(shown, shown.contains("每日称重打卡") && shown.contains("2024-01-27 07:35:00") && shown.contains("+15"));

        // the app asks for the whole list at once: pulling up asks for nothing, and a pull down still reloads
        long before = TestSupport.requests(0, "integralDetails/getIntegralDetailsByUserId");
        RefreshLayout refresh = points.findViewById(R.id.refreshL_layout);
        refresh.autoLoadMore();
        // Load more must settle back to idle; the count check below shows that it sent no request.
        assertTrue(settle(() -> refresh.getState() == RefreshState.None));
        // a pull that fails leaves the next pull free to reload
        TestSupport.offline(() -> {
            refresh.autoRefresh();
            assertTrue(settle(() -> app.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast())));
        });
        // The layout has to return to idle after the failure before the next autoRefresh can
        // start.
        assertTrue(settle(() -> refresh.getState() == RefreshState.None));
        // the reload's reply writes the balance again: blank it to see that reply handled
        ((TextView) points.findViewById(R.id.tvProfits_balance)).setText("");
        refresh.autoRefresh();
        // Exactly one more request than before: the offline pull never reached the server, and
        // load more sent none.
        assertTrue(settle(() -> TestSupport.requests(0, "integralDetails/getIntegralDetailsByUserId") == before + 1 && !refresh.isRefreshing()
                && text(points, R.id.tvProfits_balance).equals("195")));
        // The reload replaces the list instead of appending to it, so it stays at 12.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void myCourses_pullUpShowsTheCoursesPastTheFirstTwenty() {
        String uid = login();
        // 21 bought courses, one past a first page of 20, so the pull up has to fetch the 21st.
        for (int i = 1; i <= 21; i++) {
            JSONObject course = Db.insert("special", new JSONObject().fluentPut("title", "我的课程" + i).fluentPut("image", "files/c.png")
                    .fluentPut("label", new JSONArray()).fluentPut("type", 1).fluentPut("money", "0.00").fluentPut("browse_count", 0).fluentPut("pid", "0"));
            Db.insert("specialUser", new JSONObject().fluentPut("uid", uid).fluentPut("special_id", course.get("id")).fluentPut("kind", "buy"));
        }
        MdMineStudyListActivity courses = start(MdMineStudyListActivity.class);
        assertTrue(waitFor(() -> TestSupport.rows(courses, R.id.refresh_recycler) == 20));
        ((RefreshLayout) courses.findViewById(R.id.refresh_layout)).autoLoadMore();
        assertTrue(settle(() -> TestSupport.rows(courses, R.id.refresh_recycler) == 21));
    }

    @Test
    public void healthQuestionnaire_answersShowAgainOnTheNextVisit() {
        String uid = login();
        PersonHealthReportActivity health = start(PersonHealthReportActivity.class);
        // The stored want, weekly, health and diet fields below show which option each of these
        // rows sets.
        answer(health, R.id.user_want_lay, "减肥");
        answer(health, R.id.llMemberAdd_height, "每周1-2次");
        answer(health, R.id.llMemberAdd_birth, "良好");
        answer(health, R.id.llMemberAdd_waistline, "饮食清淡");
        click(health.findViewById(R.id.tvMemberAdd_save));
        assertTrue(toastIs("保存成功"));
        JSONObject stored = Db.find("healthyDetails", "userId", uid);
        assertEquals("减肥 每周1-2次 良好 饮食清淡", String.join(" ", stored.getString("want"), stored.getString("weekly"),
                stored.getString("health"), stored.getString("diet")));

        PersonHealthReportActivity again = start(PersonHealthReportActivity.class);
        assertTrue(waitFor(() -> text(again, R.id.tvMemberAdd_save).equals("修改信息")));
        assertTrue(screenText(again).contains("每周1-2次"));
        answer(again, R.id.llMemberAdd_waistline, "爱吃零食");
        click(again.findViewById(R.id.tvMemberAdd_save));
        assertTrue(toastIs("修改成功"));
        assertEquals("爱吃零食", Db.find("healthyDetails", "userId", uid).getString("diet"));
        // the screen that added the answers saves again as an edit of them
        long edits = TestSupport.requests(0, "healthyDetails/editHealthyDetails");
        answer(health, R.id.llMemberAdd_waistline, "经常饮酒");
        click(health.findViewById(R.id.tvMemberAdd_save));
        assertTrue(waitFor(() -> TestSupport.requests(0, "healthyDetails/editHealthyDetails") == edits + 1));
    }

    /**
     * Opens the row's option dialog and picks the option by its text.
     */
    private static void answer(Activity activity, int rowId, String option) {
        click(activity.findViewById(rowId));
        clickText(dialogView(), option);
    }

    @Test
    public void myActivities_listOpenAndSignUp() {
        String uid = login();
        MyHuoDongActivity mine = start(MyHuoDongActivity.class);
        RecyclerView list = mine.findViewById(R.id.refresh_recycler);
        // The first page shows 10 activities; after the failed load-more, the next pull must bring
        // the total to 12.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 10));
        assertTrue(screenText(mine).contains("截止时间:2030-04-30 18:00"));
        RefreshLayout more = mine.findViewById(R.id.refresh_layout);
        // a load-more that fails is asked for again by the next pull
        TestSupport.offline(() -> {
            more.autoLoadMore();
            assertTrue(settle(() -> app.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast())));
        });
        assertTrue(settle(() -> more.getState() == RefreshState.None));
        more.autoLoadMore();
        assertTrue(settle(() -> list.getAdapter().getItemCount() == 12));

        // Opening the first item loads activity 1101's page, and from this list the sign-up button
        // stays hidden.
        click(list.findViewHolderForAdapterPosition(0).itemView);
        HuoDongWebActivity page = follow(mine, HuoDongWebActivity.class);
        assertEquals(BaseHuiApp.APP_SERVER_WEB_URL + "index/activityInfo?ID=1101",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.tvWeightL_submit).getVisibility());

        // The sign-up goes through signUpForm, which opens the page with the SIGNUPID extra so the
        // button shows.
        SignUpActivity form = signUpForm("1101");
        click(form.findViewById(R.id.tvMemberAdd_save));
        assertTrue(toastIs("报名成功"));
        assertTrue(form.isFinishing());
        JSONObject order = Db.find("orderActivity", "userId", uid);
        // The expected row is activity 1101, height 158 from the ruler, weight and phone as typed,
        // and the options picked at index 3 and 0.
        assertEquals("1101 158 52.5 高血压 非常健康 13911990000",
                String.join(" ", order.getString("activityId"), order.getString("height"), order.getString("weight"),
                        order.getString("health"), order.getString("special"), order.getString("phone")));
    }

    @Test
    public void activitySignUp_refusedTwiceAndAfterTheCutoff() {
        String uid = login();
        // A prior order for 1102 makes that sign-up a repeat, and 1112 is the activity expected to
        // be past its cutoff.
        Db.insert("orderActivity", new JSONObject().fluentPut("userId", uid).fluentPut("activityId", "1102"));
        for (String id : new String[]{"1102", "1112"}) {
            SignUpActivity form = signUpForm(id);
            long before = TestSupport.requests(0, "orderActivity/addOrderActivity");
            click(form.findViewById(R.id.tvMemberAdd_save));
            // The request must reach the server and its loading dialog close, while the form stays
            // open because the server refused it.
            assertTrue(waitFor(() -> TestSupport.requests(0, "orderActivity/addOrderActivity") > before && !latestDialog().isShowing()));
            assertFalse(form.isFinishing());
        }
        // Only the order inserted beforehand remains.
        assertEquals(1, Db.where("orderActivity", "userId", uid).size());
    }

    /** Opens the activity page with its sign-up button (as an activity list other than 我的活动 does) and fills the form. */
    private SignUpActivity signUpForm(String activityId) {
        // Opening the page with SIGNUPID is what shows the submit button, unlike the list page
        // opened in myActivities.
        Intent intent = new Intent(app, HuoDongWebActivity.class).putExtra("Tittle", "活动详情").putExtra("SIGNUPID", activityId);
        HuoDongWebActivity page = start(HuoDongWebActivity.class, intent);
        click(page.findViewById(R.id.tvWeightL_submit));
        SignUpActivity form = follow(page, SignUpActivity.class);
        ((EditText) form.findViewById(R.id.etMemberAdd_name)).setText("林小美");
        ruler(form, R.id.llMemberAdd_height, R.id.rulerView_height, 158, R.id.tvHeight_ok);
        // Option 3 of the first list and option 0 of the second become the stored health and
        // special values.
        multiChoice(form, R.id.llMemberAdd_waistline, 3);
        multiChoice(form, R.id.llsign_up_special, 0);
        ((EditText) form.findViewById(R.id.sign_up_linkphone)).setText("13911990000");
        ((EditText) form.findViewById(R.id.sign_up_weight)).setText("52.5");
        return form;
    }

    private static void multiChoice(Activity activity, int rowId, int option) {
        click(activity.findViewById(rowId));
        // The choices are a platform AlertDialog, so the item is clicked through its ListView and
        // confirmed with the positive button.
        android.app.AlertDialog dialog = (android.app.AlertDialog) latestDialog();
        // getChildAt takes the option as a visible child index, so the option must be on screen in
        // the list.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(option), option, option);
        click(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    }
}
