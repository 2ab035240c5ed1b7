/*
 * Exercises the body-fat scale screens under Robolectric against the local test server and its
 * in-process Db. Each test gets a fresh account with a numbered phone and a stored profile, then
 * either weighs through the scan screen with readings set as mdyx.scale.* system properties, or
 * posts weighings straight to the server's upload path over HTTP. Assertions read screen text, the
 * rating each metric page gives, the rows the server stored, and, through reflection, the points
 * of the curve chart. tearDown lets throttles lapse and clears the reading properties, so neither
 * leaks into the next test.
 */
package com.app.youjindi.mdyx;

import static com.app.youjindi.mdyx.TestSupport.click;
import static com.app.youjindi.mdyx.TestSupport.follow;
import static com.app.youjindi.mdyx.TestSupport.latestDialog;
import static com.app.youjindi.mdyx.TestSupport.scaleFragment;
import static com.app.youjindi.mdyx.TestSupport.screenText;
import static com.app.youjindi.mdyx.TestSupport.start;
import static com.app.youjindi.mdyx.TestSupport.texts;
import static com.app.youjindi.mdyx.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.youjindi.mdyx.BodyFatScaleManager.BodyFatScaleActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.BoothHealthCallActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.HealthLineActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.detail.BodyFatBmDataValueActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.detail.BodyFatBmiDataValueActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.detail.BodyFatBmrDataValueActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.detail.BodyFatPPDataValueActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.detail.BodyFatRomDataValueActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.detail.BodyFatTiZhiDataValueActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.detail.BodyFatUviDataValueActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.detail.BodyFatVwcDataValueActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.detail.BodyFatWeightDataValueActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.report.MemberHealthReportActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.report.MemnerBodyFatDetailActivity;
import com.app.youjindi.mdyx.mainManager.fragment.ScaleFragment;
import com.app.youjindi.mdyx.scaleManager.controller.FamilyMemberActivity;
import com.app.youjindi.mdyx.scaleManager.controller.FamilyMemberAddActivity;
import com.app.youjindi.mdyx.scaleManager.controller.WeightSetActivity;
import com.app.youjindi.mdyx.scaleManager.controller.WeightTargetActivity;
import com.app.youjindi.mdyx.scaleManager.controller.WeightTimeActivity;
import com.app.youjindi.mdyx.util.LineView;
import com.norridor.huibase.util.RulerView;
import com.norridor.huibase.util.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import server.Db;

@RunWith(RobolectricTestRunner.class)
public class ScaleJobsTest {
    /**
     * Shared by every test in the run and incremented in each setUp, so each account gets its own
     * phone and nickname.
     */
    private static int users;
    /**
     * Id the server's Db gave this test's account; uploads carry it and stored() filters on it.
     */
    private String userId;

    /** A new account (phone 1397...) with its address, logged in, with the profile the scale screens need: male, 30, 175 cm. */
    @Before
    public void setUp() {
        TestSupport.startServer();
        // ++users comes first, so the first account is phone 13970000001 with nickname 称重1, the
        // second 13970000002.
        userId = Db.insert("user", new JSONObject().fluentPut("phone", String.format("1397%07d", ++users))
                .fluentPut("pwd", "x").fluentPut("nickname", "称重" + users).fluentPut("address", "广东省深圳市南山区")).getString("id");
        // commit writes synchronously, so the id and the profile (sex 1, age 30, height 175) are
        // in place before any screen reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("USER_ID", userId).putString("AGE", "30").putString("SEX", "1").putString("HEIGHT", "175").commit();
        // Both location permissions are granted before any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Lets the app's click throttles run out, so the next test's first click counts. */
    @After
    public void tearDown() {
        // idleFor runs every main-looper task that comes due within 1100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // All five reading properties are cleared, whether or not the test set them, so a reading
        // set by one test never reaches the next.
        for (String name : new String[]{"weight", "bfr", "uvi", "vwc", "bm"}) {
            System.clearProperty("mdyx.scale." + name);
        }
    }

    /**
     * Lays the screen out once more, as a device does after the first frame (focus, insets): the
     * band marker of these screens is placed from a listener that waits for a later layout.
     */
    private static <T extends Activity> T relayout(T activity) {
        // requestLayout only marks the tree; idling 100 ms runs the layout pass and any listener
        // it triggers, and the activity is returned for chaining, as in
        // screenText(relayout(analysis)).
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** Turns a column of the date picker dialog to the value, as a swipe does. */
    private static void pick(Dialog picker, int column, int value) {
        // column is the view id of one NumberPicker inside the dialog.
        android.widget.NumberPicker wheel = picker.findViewById(column);
        int old = wheel.getValue();
        // NumberPicker.setValue does not notify its listener, so the stored listener is called by
        // hand with the old and new values, as a swipe would.
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    /** Row n of the screen's list, scrolled into view. */
    private static View row(Activity activity, int n) {
        RecyclerView list = activity.findViewById(R.id.recycler_view_list);
        // Waits until the adapter holds more than n items; asking sooner finds no holder.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > n));
        // Scrolling and idling bind a holder for position n; without it
        // findViewHolderForAdapterPosition returns null and the next line throws.
        list.scrollToPosition(n);
        TestSupport.idle();
        return list.findViewHolderForAdapterPosition(n).itemView;
    }


    /** A weighing of this account stored through the server's upload path. */
    private void upload(String date, String time, String weight, String bfr) throws Exception {
        // The port comes from the server.port system property and defaults to 8787.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + Integer.getInteger("server.port", 8787)
                + "/api/uploadData/addUploadData").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            // Only date, time, weight and body fat vary; bmi is always 22.5 and userInfoId "0"
            // files the row under the owner, which is why later checks expect 22.5 on BMI screens
            // and points.
            out.write(new JSONObject().fluentPut("userId", userId).fluentPut("userInfoId", "0").fluentPut("date", date)
                    .fluentPut("time", time).fluentPut("weight", weight).fluentPut("bfr", bfr).fluentPut("bmi", "22.5")
                    .fluentPut("sfr", "18").fluentPut("uvi", "5").fluentPut("rom", "45").fluentPut("bmr", "1500")
                    .fluentPut("bm", "2.9").fluentPut("vwc", "58").fluentPut("bodyAge", "29").fluentPut("pp", "17")
                    .toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response sends the request; the server must answer status 1.
        assertEquals(1, JSON.parseObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getIntValue("status"));
    }

    private List<JSONObject> stored() {
        // Returns the owner's and members' rows alike, since every row carries the account's
        // userId.
        return Db.where("measurement", "userId", userId);
    }

    /** Weighs the account owner from the scale page: the scan screen finds the stand-in scale and measures. */
    private static BodyFatScaleActivity weigh() {
        ScaleFragment fragment = scaleFragment();
        // The weight button on the scale page opens the scan screen.
        click(fragment.getView().findViewById(R.id.tvScale_weight));
        BoothHealthCallActivity scan = follow(fragment.getActivity(), BoothHealthCallActivity.class);
        ListView devices = scan.findViewById(R.id.lvBooth_device);
        // Exactly one device must be listed; performItemClick returns false when the list has no
        // item click listener.
        assertTrue(waitFor(() -> devices.getCount() == 1));
        assertTrue(shadowOf(devices).performItemClick(0));
        return follow(scan, BodyFatScaleActivity.class);
    }

    @Test
    public void weigh_scanFindsTheScaleAndTheAnalysisShowsAndStoresItsReading() {
        // The readings are set before weighing, so the measurement uses them.
        System.setProperty("mdyx.scale.weight", "72.4");
        System.setProperty("mdyx.scale.bfr", "23.5");
        BodyFatScaleActivity analysis = weigh();
        // Waiting for the stored row means the reading was uploaded before the screen is checked.
        assertTrue(waitFor(() -> stored().size() == 1));
        // the speech key is refused: the screen says so and still shows and uploads the reading
        assertTrue(texts(latestDialog().getWindow().getDecorView()).toString().contains("语音合成未授权"));
        // relayout first, so the band marker is placed before the text is read.
        String shown = screenText(relayout(analysis));
        // BMI 72.4 / 1.75² = 23.6; at 175 cm the 标准 band is 57..77 kg
        assertTrue(shown, shown.contains("72.4") && shown.contains("72.4kg") && shown.contains("23.6") && shown.contains("23.5%"));
        assertTrue(shown, shown.contains("您的体型:标准"));
        assertBmiPageOpens(analysis);
        JSONObject row = stored().get(0);
        // The fields are joined to compare in one assert; userInfoId 0 marks the owner's own
        // weighing.
        assertEquals("72.4|23.6|23.5|0", row.get("weight") + "|" + row.get("bmi") + "|" + row.get("bfr") + "|" + row.get("userInfoId"));
    }

    @Test
    public void metricPages_eachPageRatesTheReadingOfItsRow() {
        // Visceral fat 12 and water 66.2 are set too, so those pages rate the reading in the bands
        // named below.
        System.setProperty("mdyx.scale.weight", "72.4");
        System.setProperty("mdyx.scale.bfr", "23.5");
        System.setProperty("mdyx.scale.uvi", "12");
        System.setProperty("mdyx.scale.vwc", "66.2");
        BodyFatScaleActivity analysis = weigh();
        // rows in the screen's order, each with the page it opens and the rating that page gives
        Object[][] pages = {
                {BodyFatWeightDataValueActivity.class, "处于标准体重范围"},
                {BodyFatTiZhiDataValueActivity.class, "体脂肪水平偏高"},
                {BodyFatBmiDataValueActivity.class, "请继续保持健康规律作息"},
                {BodyFatUviDataValueActivity.class, "您的内脏脂肪处于偏高范围内"},
                {BodyFatRomDataValueActivity.class, "体内的肌肉含量标准"},
                // standard basal metabolism of a man of 30 and 72 kg: 11.6 × 72 + 879 = 1714.2 > 1400
                {BodyFatBmrDataValueActivity.class, "均衡合理的热量摄入"},
                {BodyFatBmDataValueActivity.class, "您的骨量水平偏低"},
                {BodyFatVwcDataValueActivity.class, "水分处于优良状态"},
                {BodyFatPPDataValueActivity.class, "您的蛋白水平比例充足"},
        };
        for (int i = 0; i < pages.length; i++) {
            // Row i of the analysis list opens the page class listed at index i, and the page is
            // laid out again before its rating is read.
            click(row(analysis, i));
            @SuppressWarnings("unchecked")
            Activity page = relayout(follow(analysis, (Class<? extends Activity>) pages[i][0]));
            TextView rating = page.findViewById(R.id.data_detail_shuoming);
            String expected = (String) pages[i][1];
            // waitFor covers a rating filled in after the page opens; the message names the page
            // and the rating it gave.
            assertTrue(page.getClass().getSimpleName() + ": " + rating.getText(),
                    waitFor(() -> rating.getText().toString().startsWith(expected)));
            if (page instanceof BodyFatBmrDataValueActivity) {
                // The expected string is String.valueOf of the double sum, so the page must show
                // the value in Java's double formatting.
                assertTrue(screenText(page).contains(String.valueOf(11.6 * 72 + 879)));
            }
        }
        // 身体年龄 and 皮下脂肪率 have no page: a tap only says 正常
        click(row(analysis, 9));
        // A row without a page shows the 正常 toast and starts no activity.
        assertEquals("正常", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextIntent(analysis));
    }

    @Test
    public void reports_monthListShowsThisMonthsWeighingsAndOneOpensItsDetail() throws Exception {
        // Dates are taken from today, so the test holds on any day.
        LocalDate today = LocalDate.now();
        // Day 15 exists in every month, so withDayOfMonth never fails here.
        upload(today.minusMonths(1).withDayOfMonth(15).toString(), "08:00:00", "75.0", "25.0");
        upload(today.toString(), "07:30:00", "74.2", "24.1");
        ScaleFragment fragment = scaleFragment();
        click(fragment.getView().findViewById(R.id.user_health_call_datao));
        MemberHealthReportActivity report = follow(fragment.getActivity(), MemberHealthReportActivity.class);
        View first = row(report, 0);
        String shown = screenText(report);
        // substring(5) of an ISO date keeps MM-DD; the changes are this month's weighing minus
        // last month's: 74.2 − 75.0 = −0.8 kg and 24.1 − 25.0 = −0.9.
        assertTrue(shown, shown.contains(today.toString().substring(5)) && shown.contains("74.2") && shown.contains("-0.80")
                && shown.contains("-0.90") && shown.contains("共增重 -0.8 公斤 减脂 -0.9"));
        // Last month's weighing must not appear in this month's list.
        assertFalse(shown, shown.contains("75.0"));

        click(first);
        MemnerBodyFatDetailActivity detail = follow(report, MemnerBodyFatDetailActivity.class);
        assertTrue(waitFor(() -> screenText(detail).contains("24.1%")));
        shown = screenText(relayout(detail));
        // 22.5 is the BMI every upload carries.
        assertTrue(shown, shown.contains("74.2kg") && shown.contains("22.5") && shown.contains("您的体型:标准"));
        assertBmiPageOpens(detail);

        // another month: the picker's previous month lists last month's weighing
        click(report.findViewById(R.id.llHealth_report_title));
        // The title opens a month picker; year is set before month, and ok reloads the list for
        // the chosen month.
        Dialog picker = latestDialog();
        LocalDate previous = today.minusMonths(1);
        pick(picker, R.id.npDatePicker_year, previous.getYear());
        pick(picker, R.id.npDatePicker_month, previous.getMonthValue());
        click(picker.findViewById(R.id.tvDatePicker_ok));
        assertTrue(waitFor(() -> screenText(report).contains("75.0")));
        assertFalse(screenText(report).contains("74.2"));
    }

    @Test
    public void underweightWithFractionalReadings_eachIsRatedInItsOwnBand() {
        System.setProperty("mdyx.scale.weight", "57.0");
        System.setProperty("mdyx.scale.bm", "2.5");
        // Only weight and bone mass are set; the screen is laid out again so the band marker is
        // placed.
        BodyFatScaleActivity analysis = relayout(weigh());
        // at 175 cm 偏瘦 ends at 57 kg; BMI 57 / 1.75² = 18.6 is past 18.5, bone mass 2.5 is inside
        // a 57 kg man's 2.4..2.6
        assertTrue(screenText(analysis).contains("您的体型:偏瘦"));
        assertUnderweightMarked(analysis);
        // Row 2 is BMI and row 6 bone mass, as in the page order of the metric test.
        assertEquals("[BMI, 18.6, 标准]", texts(row(analysis, 2)).toString());
        assertEquals("[骨量, 2.5, 标准]", texts(row(analysis, 6)).toString());
        assertBmiPageOpens(analysis);
        click(row(analysis, 6));
        TextView bone = relayout(follow(analysis, BodyFatBmDataValueActivity.class)).findViewById(R.id.data_detail_shuoming);
        assertTrue(bone.getText().toString(), bone.getText().toString().startsWith("您的骨量水平标准"));
        // the report's detail of this weighing, as its month list opens it
        assertTrue(waitFor(() -> stored().size() == 1));
        // The detail screen is started directly with the extras its month list would pass: the
        // stored row's id and the weight.
        MemnerBodyFatDetailActivity detail = relayout(start(MemnerBodyFatDetailActivity.class, new Intent(analysis, MemnerBodyFatDetailActivity.class)
                .putExtra("requestId", stored().get(0).getString("id")).putExtra("weight", "57.0")));
        assertTrue(screenText(detail).contains("您的体型:偏瘦"));
        assertUnderweightMarked(detail);
    }

    private static void assertUnderweightMarked(Activity screen) {
        android.widget.ImageView mark = screen.findViewById(R.id.pianshou_img);
        // The underweight image must be drawn from the selected variant of its mipmap.
        assertEquals(R.mipmap.pianshouimgsele, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    /** The big weight opens the BMI page with the reading's BMI (a 标准 one here). */
    private static void assertBmiPageOpens(Activity analysis) {
        click(analysis.findViewById(R.id.person_weight));
        TextView rating = relayout(follow(analysis, BodyFatBmiDataValueActivity.class)).findViewById(R.id.data_detail_shuoming);
        // The rating is matched by prefix, since the page text goes on after it.
        assertTrue(rating.getText().toString(), rating.getText().toString().startsWith("请继续保持健康规律作息"));
    }

    /** A field of the curve screen's chart: the points (xValues, yValues) and the top of its scale (maxValueY). */
    @SuppressWarnings("unchecked")
    private static <T> T chart(HealthLineActivity curve, String name) {
        try {
            // The named field is read from LineView itself, so the view under line_view_team must
            // be a LineView.
            Field field = LineView.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(curve.findViewById(R.id.line_view_team));
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test with the reflection error as its cause; a wrong T
            // only fails at the caller's cast.
            throw new AssertionError(e);
        }
    }

    @Test
    public void curves_chartDrawsTheStoredValuesOfTheChosenMetricAndPeriod() throws Exception {
        LocalDate today = LocalDate.now();
        // 40 days back lies outside the current week, so the first chart shows today only.
        LocalDate earlier = today.minusDays(40);
        upload(earlier.toString(), "07:00:00", "75.0", "25.0");
        upload(today.toString(), "07:00:00", "69.8", "21.6");
        ScaleFragment fragment = scaleFragment();
        RecyclerView grid = fragment.getView().findViewById(R.id.rvScale_type);
        // Grid item 5 of the scale page opens the curve screen.
        click(grid.getChildAt(5));
        HealthLineActivity curve = follow(fragment.getActivity(), HealthLineActivity.class);
        // this week: only today's weighing, labelled with its day
        assertTrue(waitFor(() -> chart(curve, "yValues").equals(List.of(69.8f))));
        // substring(8) of an ISO date keeps the two-digit day; the weight chart's scale tops out
        // at 200.
        assertEquals(List.of(today.toString().substring(8)), chart(curve, "xValues"));
        assertEquals(200, (int) chart(curve, "maxValueY"));

        click(curve.findViewById(R.id.health_line_date2));
        // After this tap the chart holds one point of 22.5, the BMI every upload carries, with its
        // scale top at 40.
        assertTrue(waitFor(() -> chart(curve, "yValues").equals(List.of(22.5f)) && (int) chart(curve, "maxValueY") == 40));

        // a range of dates is asked for only once both ends are chosen
        click(curve.findViewById(R.id.start_date));
        Dialog picker = latestDialog();
        pick(picker, R.id.npDatePicker_year, earlier.getYear());
        pick(picker, R.id.npDatePicker_month, earlier.getMonthValue());
        pick(picker, R.id.npDatePicker_day, earlier.getDayOfMonth());
        click(picker.findViewById(R.id.tvDatePicker_ok));
        // Sleeping then idling gives any request set off by the start date alone time to land; the
        // chart must still be unchanged.
        Thread.sleep(300);
        TestSupport.idle();
        assertEquals(List.of(22.5f), chart(curve, "yValues"));
        click(curve.findViewById(R.id.end_date));
        // The end picker is accepted as it opens; with both ends chosen, the range covers both
        // weighings, labelled by their days.
        click(latestDialog().findViewById(R.id.tvDatePicker_ok));
        assertTrue(waitFor(() -> chart(curve, "yValues").equals(List.of(22.5f, 22.5f))));
        assertEquals(List.of(earlier.toString().substring(8), today.toString().substring(8)), chart(curve, "xValues"));
    }

    @Test
    public void todaysWeights_scalePageShowsTodaysMorningAndEveningWeighings() throws Exception {
        LocalDate today = LocalDate.now();
        // Yesterday's weighing must not count; 06:40 is read as the morning weight and 22:10 as
        // the evening one.
        upload(today.minusDays(1).toString(), "07:00:00", "71.0", "22");
        upload(today.toString(), "06:40:00", "70.2", "22");
        upload(today.toString(), "22:10:00", "70.9", "22");
        ScaleFragment fragment = scaleFragment();
        TextView morning = fragment.getView().findViewById(R.id.tvScale_zao_weight);
        TextView evening = fragment.getView().findViewById(R.id.tvScale_wan_weight);
        assertTrue(waitFor(() -> morning.getText().toString().equals("70.2")));
        assertEquals("70.9", evening.getText().toString());
        // the scale page's ad: its picture opens the ad's page
        click(latestDialog().findViewById(R.id.ivAdv_home));
        Intent page = TestSupport.waitForIntent(fragment.getActivity());
        // Both extras are joined with | so one assert checks them.
        assertEquals("广告详情|701", page.getStringExtra("Tittle") + "|" + page.getStringExtra("WebId"));

        // a pull reloads the weights but shows the ad no more; a failed pull still ends
        com.scwang.smart.refresh.layout.SmartRefreshLayout pull = fragment.getView().findViewById(R.id.refreshWeightLay);
        // The text is cleared so only the reload can put 70.2 back.
        morning.setText("");
        pull.autoRefresh();
        // Each poll advances the clock 100 ms so the pull's delayed steps can run.
        assertTrue(waitFor(() -> { TestSupport.advance(100); return morning.getText().toString().equals("70.2"); }));
        TestSupport.offline(() -> {
            TestSupport.advance(1000);
            pull.autoRefresh();
            TestSupport.advance(1000);
            assertTrue(TestSupport.toastIs(fragment.getString(R.string.network_error)));
        });
        TestSupport.advance(1000);
        // Back online, one more second lets the failed pull end, so the header returns to None.
        assertEquals(com.scwang.smart.refresh.layout.constant.RefreshState.None, pull.getState());
        // The ad dialog is not shown again by either pull.
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void familyMembers_addEditAndList_anEmptyFieldIsRefused() {
        // The controller is kept so the list can be paused and resumed later to pick up saved
        // changes.
        org.robolectric.android.controller.ActivityController<FamilyMemberActivity> controller =
                Robolectric.buildActivity(FamilyMemberActivity.class).setup();
        FamilyMemberActivity list = controller.get();
        assertTrue(waitFor(() -> screenText(list).contains("尚未添加成员哟")));
        click(list.findViewById(R.id.tvFamilyM_add));
        FamilyMemberAddActivity add = follow(list, FamilyMemberAddActivity.class);
        ((TextView) add.findViewById(R.id.etMemberAdd_name)).setText("小红");
        click(add.findViewById(R.id.tvMemberAdd_save));
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        // With only the name filled in the save is refused and no member row is written.
        assertTrue(Db.where("userInfo", "userId", userId).isEmpty());

        // Female, height 162 on the ruler, waist 68, and the birth picker accepted at its opening
        // value, stored as today's date.
        click(add.findViewById(R.id.llMemberAdd_nv));
        click(add.findViewById(R.id.llMemberAdd_height));
        ((RulerView) latestDialog().findViewById(R.id.rulerView_height)).computeScrollTo(162);
        click(latestDialog().findViewById(R.id.tvHeight_ok));
        click(add.findViewById(R.id.llMemberAdd_waistline));
        ((RulerView) latestDialog().findViewById(R.id.rulerView_waist)).computeScrollTo(68);
        click(latestDialog().findViewById(R.id.tvWaist_ok));
        click(add.findViewById(R.id.llMemberAdd_birth));
        click(latestDialog().findViewById(R.id.tvDatePicker_ok));
        click(add.findViewById(R.id.tvMemberAdd_save));
        assertTrue(waitFor(add::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject member = Db.where("userInfo", "userId", userId).get(0);
        // The saved row has sex 2, type 2 and the chosen values, joined to compare in one assert.
        assertEquals("小红|2|162|68|2|" + LocalDate.now(), member.get("nickname") + "|" + member.get("sex") + "|"
                + member.get("height") + "|" + member.get("waistline") + "|" + member.get("type") + "|" + member.get("birthday"));

        // Pausing and resuming the list brings in the new member before its row is tapped.
        controller.pause().resume();
        // The row's tvMemberL_delete view opens the member in the add screen for editing.
        click(row(list, 0).findViewById(R.id.tvMemberL_delete));
        FamilyMemberAddActivity edit = follow(list, FamilyMemberAddActivity.class);
        TextView name = edit.findViewById(R.id.etMemberAdd_name);
        assertTrue(waitFor(() -> name.getText().toString().equals("小红")));
        assertTrue(screenText(edit).contains("162cm"));
        name.setText("小红红");
        click(edit.findViewById(R.id.tvMemberAdd_save));
        assertTrue(waitFor(edit::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        assertTrue(waitFor(() -> screenText(list).contains("小红红")));
        // The edit updated the same member, so there is still one row.
        assertEquals(1, Db.where("userInfo", "userId", userId).size());
    }

    @Test
    public void weighingSettings_fastingWindowIsSavedAndShown_rulerAndWheelShowTheChoice_targetWeightIsSaved() {
        ScaleFragment fragment = scaleFragment();
        // The top-right button of the scale page opens the weighing settings.
        click(fragment.getView().findViewById(R.id.tvTopM_right));
        WeightSetActivity set = follow(fragment.getActivity(), WeightSetActivity.class);

        click(set.findViewById(R.id.llWeightS_time));
        // The time screen is started by hand from the intent the settings screen sent.
        Intent timeIntent = TestSupport.waitForIntent(set);
        WeightTimeActivity time = start(WeightTimeActivity.class, timeIntent);
        click(time.findViewById(R.id.tvWeight_time_start));
        // Start hour 7 gives the window 07:00-08:00.
        pick(latestDialog(), R.id.npDatePicker_hour, 7);
        click(latestDialog().findViewById(R.id.tvDatePicker_ok));
        click(time.findViewById(R.id.tvWeight_time_save));
        assertTrue(time.isFinishing());
        // The window shows after a CANCELED result too, on the settings screen and on the scale
        // page.
        shadowOf(set).receiveResult(timeIntent, Activity.RESULT_CANCELED, null);
        assertEquals("07:00-08:00", ((TextView) set.findViewById(R.id.tvWeightS_time)).getText().toString());
        assertEquals("07:00-08:00", ((TextView) scaleFragment().getView().findViewById(R.id.mor_time)).getText().toString());

        click(set.findViewById(R.id.llWeightS_unit));
        Dialog unit = latestDialog();
        ((WheelView) unit.findViewById(R.id.wv_area)).setCurrentItem(1);
        click(unit.findViewById(R.id.tvArea_sure));
        assertEquals("斤", ((TextView) set.findViewById(R.id.tvWeightS_unit)).getText().toString());

        click(set.findViewById(R.id.llWeightS_target));
        WeightTargetActivity target = follow(set, WeightTargetActivity.class);
        click(target.findViewById(R.id.llWeightT_value));
        ((RulerView) latestDialog().findViewById(R.id.rulerView_weight)).computeScrollTo(58.5f);
        click(latestDialog().findViewById(R.id.tvWeight_ok));
        assertEquals("58.5kg", ((TextView) target.findViewById(R.id.tvWeightT_value)).getText().toString());
        click(target.findViewById(R.id.llWeightT_value));
        // Reopening the ruler shows the saved 58.5, not its default.
        assertEquals("58.5", ((RulerView) latestDialog().findViewById(R.id.rulerView_weight)).getResultText());
        click(latestDialog().findViewById(R.id.tvWeight_ok));
        click(target.findViewById(R.id.tvWeightT_save));
        assertTrue(target.isFinishing());
        // The target screen's real result code and intent are handed back to the settings screen.
        shadowOf(set).receiveResult(target.getIntent(), shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
        assertEquals("58.5kg", ((TextView) set.findViewById(R.id.tvWeightS_target_number)).getText().toString());
    }

    @Test
    public void memberWeighing_isRatedWithTheMembersProfileAndFiledUnderTheMember() throws Exception {
        // The member is written straight to the Db: female, 160 cm, born 1970, so her reading is
        // rated with her profile.
        String memberId = Db.insert("userInfo", new JSONObject().fluentPut("userId", userId).fluentPut("type", "2")
                .fluentPut("nickname", "妈妈").fluentPut("sex", "2").fluentPut("height", "160").fluentPut("waistline", "80")
                .fluentPut("birthday", "1970-03-01")).getString("id");
        // The owner's own weighing of 80.0 this morning, filed under userInfoId 0.
        upload(LocalDate.now().toString(), "07:10:00", "80.0", "26.0");
        System.setProperty("mdyx.scale.weight", "62.0");
        System.setProperty("mdyx.scale.bfr", "33.0");
        FamilyMemberActivity list = start(FamilyMemberActivity.class);
        // The member row's weight view starts the same scan and analysis flow for her.
        click(row(list, 0).findViewById(R.id.tvMemberL_weight));
        BoothHealthCallActivity scan = follow(list, BoothHealthCallActivity.class);
        ListView devices = scan.findViewById(R.id.lvBooth_device);
        assertTrue(waitFor(() -> devices.getCount() == 1));
        assertTrue(shadowOf(devices).performItemClick(0));
        BodyFatScaleActivity analysis = follow(scan, BodyFatScaleActivity.class);
        // BMI from her height, 62 / 1.6² = 24.2; body fat 33 is 偏高 for a woman over 30 (高 for the owner)
        assertEquals("[BMI, 24.2, 标准]", texts(row(analysis, 2)).toString());
        assertEquals("[体脂率, 33.0%, 偏高]", texts(row(analysis, 1)).toString());
        // Two stored rows: the owner's upload and her weighing.
        assertTrue(waitFor(() -> stored().size() == 2));
        // Her weighing is filed under her member id, not the owner's 0.
        assertEquals(memberId, Db.where("measurement", "weight", "62.0").get(0).getString("userInfoId"));

        // her report lists her weighing only; the owner's morning weight is still the owner's
        click(row(list, 0).findViewById(R.id.llMemberL_name));
        MemberHealthReportActivity report = follow(list, MemberHealthReportActivity.class);
        assertTrue(waitFor(() -> screenText(report).contains("62.0")));
        assertFalse(screenText(report).contains("80.0"));
        TextView morning = scaleFragment().getView().findViewById(R.id.tvScale_zao_weight);
        // The scale page still shows the owner's 80.0 as the morning weight.
        assertTrue(waitFor(() -> morning.getText().toString().equals("80.0")));
    }
}
