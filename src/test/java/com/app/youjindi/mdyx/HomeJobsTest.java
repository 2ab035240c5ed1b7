/*
 * Exercises the main screen and the course screens under Robolectric against the local test
 * server. Most tests create a new logged-in user with login, seed or edit Db rows, start
 * activities, and wait on screen text, row counts, toasts or dialogs. Failures are forced with
 * TestSupport.offline. Retries are checked by moving the clock on ten seconds and counting the
 * requests the server logged after a saved log position. The helpers at the end create users,
 * build course intents, list the download dialogs and wait for the four home loads.
 */
package com.app.youjindi.mdyx;

import static com.app.youjindi.mdyx.TestSupport.click;
import static com.app.youjindi.mdyx.TestSupport.follow;
import static com.app.youjindi.mdyx.TestSupport.latestDialog;
import static com.app.youjindi.mdyx.TestSupport.row;
import static com.app.youjindi.mdyx.TestSupport.rows;
import static com.app.youjindi.mdyx.TestSupport.screenText;
import static com.app.youjindi.mdyx.TestSupport.start;
import static com.app.youjindi.mdyx.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.youjindi.mdyx.homeManager.controller.MdStudyDetailsActivity;
import com.app.youjindi.mdyx.homeManager.controller.MdStudyDetailsMoreActivity;
import com.app.youjindi.mdyx.homeManager.controller.MdStudyListActivity;
import com.app.youjindi.mdyx.loginManager.controller.LoginActivity;
import com.app.youjindi.mdyx.mainManager.controller.MainActivity;
import com.app.youjindi.mdyx.mineManager.controller.MdMineStudyListActivity;
import com.app.youjindi.mdyx.util.CommonUrl;
import com.app.youjindi.mdyx.util.SelfTwoButtonInputDialog;
import com.norridor.huibase.util.CommonPreferences;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import server.Db;
import server.MdyxServer;

/** The main screen, the home feed and the courses, the app update and the forced logout. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Counts the users that login has created. The count goes into the phone number, so each user
     * gets a different one.
     */
    private static int phones;

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void homeFeedShowsTheServersContentAndOpensPlansAndCourses() {
        login("广东省广州市天河区");
        MainActivity main = start(MainActivity.class);
        // homeLoaded returns only when the banners and all three lists have arrived.
        assertTrue(homeLoaded(main));
        assertTrue(screenText(main).contains("示例学堂@视频专栏"));
        assertFalse(main.isFinishing());

        click(row(main.findViewById(R.id.rvHome_plan), 0));
        MdStudyListActivity plan = follow(main, MdStudyListActivity.class);
        // The seeded plan holds two courses, and its name becomes the list screen's title.
        assertTrue(waitFor(() -> rows(plan, R.id.refresh_recycler) == 2));
        assertEquals("减脂入门", ((TextView) plan.findViewById(R.id.tv_top_center)).getText().toString());
        assertTrue(screenText(plan).contains("科学减脂进阶课"));

        click(row(main.findViewById(R.id.rvHome_hot), 0));
        MdStudyDetailsActivity detail = follow(main, MdStudyDetailsActivity.class);
        // The first hot row opens a column whose detail lists two topics.
        assertTrue(waitFor(() -> screenText(detail).contains("共2节专题") && screenText(detail).contains("健康饮食视频专栏")));
    }

    @Test
    public void coursesTabPagesTheCourses() {
        // Courses with an empty pid are added until there are 26. The one with i equal to 25 gets
        // an empty label array.
        for (int i = Db.where("special", "pid", "").size(); i < 26; i++) {
            Db.insert("special", new JSONObject(true).fluentPut("title", "加练课程" + i).fluentPut("image", "files/extra.png")
                    .fluentPut("banner", new String[]{"files/extra.png"}).fluentPut("label", i == 25 ? new String[0] : new String[]{"加练"}).fluentPut("type", 1)
                    .fluentPut("money", "0.00").fluentPut("browse_count", 0).fluentPut("gradeId", "").fluentPut("pid", ""));
        }
        login("广东省广州市天河区");
        MainActivity main = start(MainActivity.class);
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
        // The courses tab's first page shows 20 rows.
        assertTrue(waitFor(() -> screenText(main).contains("课程") && rows(main, R.id.refresh_recycler) == 20));
        ((SmartRefreshLayout) main.findViewById(R.id.refresh_layout)).autoLoadMore();
        // The clock is moved on a second so that the load-more started on it can send its request.
        TestSupport.advance(1000);
        // After the second page, every top-level course in Db is listed.
        assertTrue(waitFor(() -> rows(main, R.id.refresh_recycler) == Db.where("special", "pid", "").size()));
        // the last course has no label
        ((RecyclerView) main.findViewById(R.id.refresh_recycler)).scrollToPosition(Db.where("special", "pid", "").size() - 1);
        assertTrue(waitFor(() -> screenText(main).contains("加练课程25")));
    }

    @Test
    public void aCourseWithoutBannersOrLabelsOpens_anUnknownCourseSaysTheRequestFailed() {
        // Empty banner and label arrays make a course that has neither. Db.insert returns the row
        // with the id it assigned.
        JSONObject bare = Db.insert("special", new JSONObject(true).fluentPut("title", "无图课程").fluentPut("image", "files/extra.png")
                .fluentPut("banner", new String[0]).fluentPut("label", new String[0]).fluentPut("type", 1).fluentPut("money", "0.00")
                .fluentPut("browse_count", 0).fluentPut("gradeId", "").fluentPut("pid", "0"));
        MdStudyDetailsActivity detail = start(MdStudyDetailsActivity.class, course(bare.getIntValue("id"), 1, "0"));
        assertTrue(waitFor(() -> screenText(detail).contains("无图课程")));
        MdStudyDetailsActivity unknown = start(MdStudyDetailsActivity.class, course(999999, 1, "0"));
        // The progress dialog closing marks the end of the failed request, after which the latest
        // toast must be the app's failure string.
        assertTrue(waitFor(() -> !latestDialog().isShowing()));
        assertEquals(unknown.getString(R.string.toast_request_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFreeLessonPlaysAPaidOneIsRefusedAndMyCoursesListsBoth() {
        String uid = login("广东省广州市天河区");
        // A purchase of column 415 adds a second entry to my courses further down. Paid course 412
        // is still refused.
        Db.insert("specialUser", new JSONObject().fluentPut("uid", uid).fluentPut("special_id", 415).fluentPut("kind", "buy"));
        MdStudyDetailsActivity free = start(MdStudyDetailsActivity.class, course(411, 1, "0"));
        assertTrue(waitFor(() -> screenText(free).contains("共2节课程") && screenText(free).contains("免费")));
        click(row(free.findViewById(R.id.rvExercise_plan), 0));
        // Playback shows as the qs view turning visible and the row showing its playing text.
        assertTrue(waitFor(() -> free.findViewById(R.id.qs).getVisibility() == View.VISIBLE));
        assertTrue(waitFor(() -> screenText(free).contains("播放中")));

        MdStudyDetailsActivity paid = start(MdStudyDetailsActivity.class, course(412, 1, "99"));
        assertTrue(waitFor(() -> screenText(paid).contains("第一课 力量与代谢")));
        click(row(paid.findViewById(R.id.rvExercise_plan), 0));
        assertTrue(waitFor(() -> "暂无权限播放".equals(ShadowToast.getTextOfLatestToast())));
        // A refused lesson leaves qs hidden.
        assertEquals(View.GONE, paid.findViewById(R.id.qs).getVisibility());

        MdMineStudyListActivity mine = start(MdMineStudyListActivity.class);
        assertTrue(waitFor(() -> rows(mine, R.id.refresh_recycler) == 2));
        assertTrue(screenText(mine).contains("体态管理视频专栏") && screenText(mine).contains("七天减脂入门课"));
    }

    @Test
    public void aColumnsTopicsOpenAsCoursesAndAreSoldWithTheColumn() {
        String uid = login("广东省广州市天河区");
        // Column 415 is opened as type 5 with a price of 49.
        MdStudyDetailsActivity column = start(MdStudyDetailsActivity.class, course(415, 5, "49"));
        assertTrue(waitFor(() -> screenText(column).contains("共1节专题")));
        click(row(column.findViewById(R.id.rvExercise_plan), 0));
        MdStudyDetailsMoreActivity topic = follow(column, MdStudyDetailsMoreActivity.class);
        assertTrue(waitFor(() -> screenText(topic).contains("改善圆肩驼背") && screenText(topic).contains("共1节课程")));
        click(row(topic.findViewById(R.id.rvExercise_plan), 0));
        // Before any purchase the topic's lesson is refused.
        assertTrue(waitFor(() -> "暂无权限播放".equals(ShadowToast.getTextOfLatestToast())));

        // The purchase row is written straight into Db, and the next click is accepted, so the
        // topic is sold with its column.
        Db.insert("specialUser", new JSONObject().fluentPut("uid", uid).fluentPut("special_id", 415).fluentPut("kind", "buy"));
        click(row(topic.findViewById(R.id.rvExercise_plan), 0));
        assertTrue(waitFor(() -> topic.findViewById(R.id.qs).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aPaidColumnsTopicShowsTheColumnsPriceAndLearners() {
        login("广东省广州市天河区");
        MainActivity main = start(MainActivity.class);
        assertTrue(waitFor(() -> screenText(main).contains("体态管理视频专栏")));
        // The second hot row is the paid column.
        click(row(main.findViewById(R.id.rvHome_hot), 1));
        MdStudyDetailsActivity column = follow(main, MdStudyDetailsActivity.class);
        assertTrue(waitFor(() -> screenText(column).contains("共1节专题")));
        click(row(column.findViewById(R.id.rvExercise_plan), 0));
        MdStudyDetailsMoreActivity topic = follow(column, MdStudyDetailsMoreActivity.class);
        assertTrue(waitFor(() -> screenText(topic).contains("改善圆肩驼背") && screenText(topic).contains("共1节课程")));
        // The topic shows the column's price as a float's text.
        assertEquals("49.0", ((TextView) topic.findViewById(R.id.tvExerciseP_number)).getText().toString());
        String learners = ((TextView) column.findViewById(R.id.tvExerciseP_ka)).getText().toString();
        assertFalse(learners.isEmpty());
        // The learner count must be non-empty and must match between the column and its topic.
        assertEquals(learners, ((TextView) topic.findViewById(R.id.tvExerciseP_ka)).getText().toString());
    }

    @Test
    public void failedHomeLoadsAreEachSentOnceMoreTenSecondsLater() {
        login("广东省广州市天河区");
        // Toasts are counted from this baseline, since earlier ones may already have been shown.
        int toasts = ShadowToast.shownToastCount();
        MainActivity[] main = new MainActivity[1];
        TestSupport.offline(() -> {
            main[0] = start(MainActivity.class);
            assertTrue(waitFor(() -> ShadowToast.shownToastCount() == toasts + 5)); // the four lists and the address check
        });
        // Requests are counted only from the log position reached here, which leaves out those
        // sent while offline.
        int from = MdyxServer.logLines().size();
        // Ten seconds on, each failed load has been sent again, and homeLoaded then sees all four
        // of them.
        TestSupport.advance(10_000);
        assertTrue(homeLoaded(main[0]));
        assertTrue(waitFor(() -> TestSupport.requests(from, CommonUrl.requestAddressUrl) == 1));
        // Each failed request is retried exactly once: one address check and one study-list
        // request.
        assertEquals(1, TestSupport.requests(from, CommonUrl.getHomeStudyListUrl));
    }

    @Test
    public void theDiscoverTabSendsWhatFailedOnceMore_aFailedPullEnds_andNoRetryOutlivesThePage() {
        login("广东省广州市天河区");
        MainActivity main = start(MainActivity.class);
        assertTrue(homeLoaded(main));
        int toasts = ShadowToast.shownToastCount();
        TestSupport.offline(() -> {
            // Opening the discover tab offline fails two loads, which gives two toasts.
            TestSupport.tab(main, "发现页面");
            assertTrue(waitFor(() -> ShadowToast.shownToastCount() == toasts + 2));
        });
        int from = MdyxServer.logLines().size();
        TestSupport.advance(10_000);
        // Ten seconds later the retried loads fill three category rows, and each was requested
        // once.
        assertTrue(waitFor(() -> rows(main, R.id.rvFind_type) == 3));
        assertEquals(1, TestSupport.requests(from, CommonUrl.getFindTypeUrl));
        assertEquals(1, TestSupport.requests(from, CommonUrl.getAdvBannerUrl));

        SmartRefreshLayout pull = main.findViewById(R.id.refresh_layout_find);
        ShadowChoreographer.setPaused(true); // a frame per clock step: a spinning pull does not run the clock on
        TestSupport.offline(() -> {
            pull.autoRefresh();
            // frames moves the clock one frame at a time so the paused choreographer can run the
            // refresh animation.
            frames(1000);
            assertTrue(waitFor(() -> ShadowToast.shownToastCount() == toasts + 4));
        });
        frames(2000);
        assertEquals(RefreshState.None, pull.getState()); // the failed pull has ended, and a new one is sent
        // Requests are counted from here, after the failed pull has ended.
        int again = MdyxServer.logLines().size();
        pull.autoRefresh();
        frames(1000);
        assertTrue(waitFor(() -> TestSupport.requests(again, CommonUrl.getFindTypeUrl) == 1));
        ShadowChoreographer.setPaused(false);

        TestSupport.tab(main, "首页"); // the page's view goes, and the failed pull's retries with it
        TestSupport.advance(10_000);
        TestSupport.tab(main, "发现页面");
        assertTrue(waitFor(() -> !latestDialog().isShowing()));
        // Since that log position there has been the successful pull and the reload on returning
        // to the tab, which makes two. A leftover retry of the failed pull would make three.
        assertEquals(2, TestSupport.requests(again, CommonUrl.getFindTypeUrl));
    }

    @Test
    public void aMissingAddressIsAskedForUntilBothPartsAreGiven() {
        // An empty address makes the main screen ask for one.
        String uid = login("");
        start(MainActivity.class);
        assertTrue(waitFor(() -> latestDialog() instanceof SelfTwoButtonInputDialog && latestDialog().isShowing()));
        View input = latestDialog().getWindow().getDecorView();
        ((EditText) input.findViewById(R.id.etInput_provinceCity)).setText("浙江省杭州市西湖区");
        click(input.findViewById(R.id.tvInput_yes));
        // With only the region filled, the dialog answers with its fill-in toast.
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.etInput_detail)).setText("文三路2号");
        click(input.findViewById(R.id.tvInput_yes));
        assertTrue(waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast())));
        // The detail part of the address is stored in the user's clinic field.
        assertEquals("文三路2号", Db.find("user", "id", uid).getString("clinic"));
    }

    @Test
    public void aHigherServerVersionDownloadsTheApkTheSameVersionNothing() throws Exception {
        login("广东省广州市天河区");
        // This version row is edited in place, so the finally block restores version 1 and the
        // file url even when an assertion fails.
        JSONObject version = Db.table("appversion").get(0);
        try {
            version.put("version", "2");
            start(MainActivity.class);
            // A higher server version opens a download dialog. A max above zero shows the size was
            // read, and the dialog closes when the download ends.
            assertTrue(waitFor(() -> downloads().size() == 1 && downloads().get(0).getMax() > 0));
            assertTrue(waitFor(() -> !downloads().get(0).isShowing()));

            version.put("version", "1");
            assertTrue(homeLoaded(start(MainActivity.class)));
            // With the same version no new dialog appears, so the count stays at one.
            assertEquals(1, downloads().size());

            // a download that hangs: coming back to the screen meanwhile asks for no second one
            try (ServerSocket stalled = new ServerSocket(0)) {
                // Nothing ever answers on this socket, so the download hangs while the test runs.
                // try-with-resources closes the socket at the end.
                version.fluentPut("version", "2").put("url", "http://127.0.0.1:" + stalled.getLocalPort() + "/mdyx.apk");
                // The controller is kept so that this same screen can be paused and resumed.
                org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
                assertTrue(waitFor(() -> downloads().size() == 2));
                int from = MdyxServer.logLines().size();
                // Resuming sends the address check again but no version request while the download
                // is still pending.
                main.pause().resume();
                assertTrue(waitFor(() -> TestSupport.requests(from, CommonUrl.requestAddressUrl) == 1));
                assertEquals(0, TestSupport.requests(from, "appversion/getinfo"));
            }
        } finally {
            version.fluentPut("version", "1").put("url", "files/mdyx.apk");
        }
    }

    @Test
    public void aUserMarkedOfflineIsLoggedOutAtTheNextStart() {
        String uid = login("广东省广州市天河区");
        // Marking the row offline is what the next start of the main screen reacts to.
        Db.find("user", "id", uid).put("online", "0");
        MainActivity main = start(MainActivity.class);
        follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // Logging out leaves an empty user id in preferences.
        assertEquals("", new CommonPreferences(RuntimeEnvironment.getApplication()).getUserId());
    }

    // ------------------------------------------------------------------ helpers

    /** A new user with this address, logged in on the app; returns the user id. */
    private static String login(String address) {
        // The phone is 13940 followed by the counter in six digits, so the third user gets
        // 13940000003. The row's other fields are empty apart from the nickname, role and address.
        JSONObject user = Db.insert("user", new JSONObject(true).fluentPut("phone", String.format("13940%06d", ++phones))
                .fluentPut("pwd", "").fluentPut("nickname", "学员" + phones).fluentPut("avatar", "").fluentPut("role", "3")
                .fluentPut("shopId", "").fluentPut("inviterId", "").fluentPut("address", address).fluentPut("clinic", "")
                .fluentPut("flag", "").fluentPut("createTime", ""));
        // The id is written straight into preferences, with no login request.
        new CommonPreferences(RuntimeEnvironment.getApplication()).saveUserId(user.getString("id"));
        return user.getString("id");
    }

    /** Waits until the home page shows what its four loads bring: banners, categories, plans and courses. */
    private static boolean homeLoaded(MainActivity main) {
        // Three banners plus text from each of the other three loads show that all four have
        // arrived.
        return waitFor(() -> ((Banner) main.findViewById(R.id.banner_home)).getRealCount() == 3 && screenText(main).contains("有氧运动")
                && screenText(main).contains("减脂入门") && screenText(main).contains("健康饮食视频专栏"));
    }

    /** Moves the clock on in frame steps, for animations while the choreographer is paused. */
    private static void frames(long millis) {
        // Steps of 16 ms are about one frame at 60 Hz. A span of 1000 ms takes 63 steps, or 1008
        // ms in all.
        for (long t = 0; t < millis; t += 16) {
            TestSupport.advance(16);
        }
    }

    /** The course detail as the course lists open it. */
    private static Intent course(int id, int type, String money) {
        // The id goes in as a string, the type as an int, and the price as a Float, so "99"
        // becomes 99.0.
        return new Intent(RuntimeEnvironment.getApplication(), MdStudyDetailsActivity.class).putExtra("ISPLATLIST", "10")
                .putExtra("SPORTID", "" + id).putExtra("STUDYTYPE", type).putExtra("STUDYMONEY", Float.valueOf(money));
    }

    /** The download progress dialogs shown in this test. */
    private static List<ProgressDialog> downloads() {
        List<ProgressDialog> out = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only ProgressDialog instances count as downloads, so the other dialogs shown are
            // skipped.
            if (dialog instanceof ProgressDialog) {
                out.add((ProgressDialog) dialog);
            }
        }
        return out;
    }
}
