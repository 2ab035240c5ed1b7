/*
 * Runs the staff screens (workbench, team and invitee lists, appointment plans) under Robolectric
 * against the local test server. Users are seeded with user, which stores a hashed fixed password,
 * and logged in through the login screen so the app takes the role from the server. Every click
 * advances the main looper 1.1 seconds before and after, so the app's drop of fast taps never
 * swallows one. setUp starts the server and resets TestSupport's click guards before each test.
 * Chooser results go back to the asking screen through choose.
 */
package com.app.youjindi.mdyx;

import static android.os.Looper.getMainLooper;
import static com.app.youjindi.mdyx.TestSupport.follow;
import static com.app.youjindi.mdyx.TestSupport.idle;
import static com.app.youjindi.mdyx.TestSupport.latestDialog;
import static com.app.youjindi.mdyx.TestSupport.nextIntent;
import static com.app.youjindi.mdyx.TestSupport.row;
import static com.app.youjindi.mdyx.TestSupport.screenText;
import static com.app.youjindi.mdyx.TestSupport.start;
import static com.app.youjindi.mdyx.TestSupport.texts;
import static com.app.youjindi.mdyx.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.youjindi.mdyx.mineManager.controller.AppointPlanActivity;
import com.app.youjindi.mdyx.mineManager.controller.AssignMembersActivity;
import com.app.youjindi.mdyx.mineManager.controller.BluterListActivity;
import com.app.youjindi.mdyx.mineManager.controller.CustomerListActivity;
import com.app.youjindi.mdyx.mineManager.controller.InviteMembersActivity;
import com.app.youjindi.mdyx.mineManager.controller.PlatformManagerActivity;
import com.app.youjindi.mdyx.mineManager.controller.PlatformTherapistActivity;
import com.app.youjindi.mdyx.mineManager.controller.PublicPlanActivity;
import com.app.youjindi.mdyx.mineManager.controller.WorkbenchActivity;
import com.app.youjindi.mdyx.util.CommonUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.Db;

/** The staff jobs: workbench, team and invitees, publishing and finishing appointment plans. */
@RunWith(RobolectricTestRunner.class)
public class StaffJobsTest {
    /**
     * Static counter shared by every test in the run, so each seeded user gets a phone no earlier
     * one used.
     */
    private static int phones;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.resetClickGuards();
    }

    @Test
    public void workbenchShowsTheEntriesOfTheLoggedInRoleAndEachOpensItsList() {
        // Column i of each string below matches entries[i]: '1' means that entry is visible for
        // the role.
        int[] entries = {R.id.llWorkbench_plan_release, R.id.llWorkbench_plan_my, R.id.llWorkbench_product, R.id.llWorkbench_guwen,
                R.id.llWorkbench_therapist, R.id.llWorkbench_invite, R.id.llWorkbench_all, R.id.llWorkbench_assigned};
        // Row r is role r. Role 0's "10110110" shows plan release, product, guwen, invite and all,
        // and role 4 shows nothing.
        String[] shown = {"10110110", "11001110", "11000111", "01000100", "00000000"};
        for (int role = 0; role < shown.length; role++) {
            // Each role gets a new user and a fresh login before the workbench starts.
            login(user(String.valueOf(role), "", ""));
            WorkbenchActivity bench = start(WorkbenchActivity.class);
            for (int i = 0; i < entries.length; i++) {
                assertEquals("role " + role + " entry " + i, shown[role].charAt(i) == '1',
                        bench.findViewById(entries[i]).getVisibility() == View.VISIBLE);
            }
        }
        JSONObject consultant = user("1", "", "");
        user("2", consultant.getString("id"), "");
        login(consultant);
        WorkbenchActivity bench = start(WorkbenchActivity.class);
        // Each triple is the entry's view id, the activity it must start and its TypeFrom extra,
        // with 0 meaning none.
        Object[][] opens = {{R.id.llWorkbench_plan_release, PublicPlanActivity.class, 0}, {R.id.llWorkbench_plan_my, AppointPlanActivity.class, 0},
                {R.id.llWorkbench_invite, InviteMembersActivity.class, 1}, {R.id.llWorkbench_all, InviteMembersActivity.class, 2},
                {R.id.llWorkbench_therapist, AssignMembersActivity.class, 2}};
        for (Object[] open : opens) {
            click(bench.findViewById((Integer) open[0]));
            // peekNextStartedActivity leaves the intent queued; nextIntent then consumes it, so
            // the next peek sees the next click's intent.
            Intent intent = shadowOf(bench).peekNextStartedActivity();
            assertEquals(((Class<?>) open[1]).getName(), intent.getComponent().getClassName());
            assertEquals(open[2], intent.getIntExtra("TypeFrom", 0));
            // The last intent stays queued, so follow can start the therapist list from it.
            if (open != opens[opens.length - 1]) {
                nextIntent(bench);
            }
        }
        AssignMembersActivity therapists = follow(bench, AssignMembersActivity.class);
        // The consultant seeded above has exactly one therapist, user role "2" invited by the
        // consultant.
        assertTrue(waitFor(() -> screenText(therapists).contains("美疗师列表") && rows(therapists, R.id.refresh_recycler) == 1));
    }

    @Test
    public void teamAndInviteListsArePagedAndDrillDownTheTree() {
        JSONObject manager = user("0", "", "");
        JSONObject consultant = user("1", manager.getString("id"), "");
        JSONObject therapist = user("2", consultant.getString("id"), "");
        JSONObject first = user("3", therapist.getString("id"), "");
        // Eleven more members join first under the therapist, twelve invitees in all, one more
        // than a page plus one.
        for (int i = 0; i < 11; i++) {
            user("3", therapist.getString("id"), "");
        }
        JSONObject invited = user("3", first.getString("id"), "");
        login(manager);

        // TypeFrom 1 with the manager's id lists the consultants the manager invited.
        AssignMembersActivity consultants = start(AssignMembersActivity.class, team(AssignMembersActivity.class, 1, manager));
        assertTrue(waitFor(() -> rows(consultants, R.id.refresh_recycler) == 1));
        assertTrue(screenText(consultants).contains(consultant.getString("nickname")));
        clickRow(consultants, R.id.refresh_recycler, 0);
        PlatformManagerActivity consultantBench = follow(consultants, PlatformManagerActivity.class);
        click(consultantBench.findViewById(R.id.llPlatform_therapist));
        AssignMembersActivity therapists = follow(consultantBench, AssignMembersActivity.class);
        assertTrue(waitFor(() -> screenText(therapists).contains(therapist.getString("nickname"))));
        clickRow(therapists, R.id.refresh_recycler, 0);
        PlatformTherapistActivity therapistBench = follow(therapists, PlatformTherapistActivity.class);
        click(therapistBench.findViewById(R.id.llPlatform_invite));

        InviteMembersActivity invitees = follow(therapistBench, InviteMembersActivity.class);
        // The first page stops at ten of the twelve invitees.
        assertTrue(waitFor(() -> rows(invitees, R.id.refresh_recycler) == 10));
        SmartRefreshLayout more = invitees.findViewById(R.id.refresh_layout);
        // a load-more that fails is asked for again by the next pull
        TestSupport.offline(() -> {
            // Offline, the load-more fails and shows the network-error toast after two seconds.
            more.autoLoadMore();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(TestSupport.toastIs(invitees.getString(R.string.network_error)));
        });
        // The clock moves on six more seconds before the retry pull.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        more.autoLoadMore();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The retry brings the remaining two rows, twelve in all.
        assertTrue(waitFor(() -> rows(invitees, R.id.refresh_recycler) == 12));
        // Row 0 is first, the earliest invitee, and shows its phone.
        assertTrue(texts(row(invitees.findViewById(R.id.refresh_recycler), 0)).contains("联系电话:" + first.getString("phone")));
        clickRow(invitees, R.id.refresh_recycler, 0);
        InviteMembersActivity theirs = follow(invitees, InviteMembersActivity.class);
        // Tapping first opens its own invitees, which is only the user seeded with first as
        // inviter.
        assertTrue(waitFor(() -> rows(theirs, R.id.refresh_recycler) == 1));
        assertTrue(screenText(theirs).contains(invited.getString("nickname")));
    }

    @Test
    public void publishingAPlanNeedsEveryFieldAndStoresTheChoices() {
        JSONObject consultant = user("1", "", "901");
        JSONObject therapist = user("2", consultant.getString("id"), "901");
        login(consultant);
        PublicPlanActivity plan = start(PublicPlanActivity.class);
        click(plan.findViewById(R.id.tvPlan_submit));
        // Submitting an empty form is stopped with a toast.
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        click(plan.findViewById(R.id.llPlan_customer));
        // Choosing a customer before a therapist is refused, so the therapist must come first.
        assertEquals("请选择美疗师", ShadowToast.getTextOfLatestToast());

        click(plan.findViewById(R.id.llPlan_therapist));
        BluterListActivity therapists = follow(plan, BluterListActivity.class);
        assertTrue(waitFor(() -> rows(therapists, R.id.recycler_view_list) == 1));
        choose(plan, therapists, R.id.recycler_view_list, 0);
        click(plan.findViewById(R.id.llPlan_customer));
        CustomerListActivity customers = follow(plan, CustomerListActivity.class);
        assertTrue(waitFor(() -> screenText(customers).contains("周晓")));
        choose(plan, customers, R.id.refresh_recycler, 0);
        click(plan.findViewById(R.id.llPlan_date));
        // Accepts the date picker as it opens; the form then shows 2022-01-01.
        click(latestDialog().findViewById(R.id.tvDatePicker_ok));
        click(plan.findViewById(R.id.llPlan_time));
        click(latestDialog().findViewById(R.id.tvDatePicker_ok));
        ((EditText) plan.findViewById(R.id.etPlan_project)).setText("面部护理");
        ((EditText) plan.findViewById(R.id.etPlan_content)).setText("补水导入");
        List<String> form = texts(plan.findViewById(android.R.id.content));
        // The form must show the chosen therapist, the customer and the date before it is
        // submitted.
        assertTrue(form.toString(), form.contains(therapist.getString("nickname")) && form.contains("周晓") && form.contains("2022-01-01"));

        click(plan.findViewById(R.id.tvPlan_submit));
        assertTrue(waitFor(plan::isFinishing));
        JSONObject stored = Db.find("appointPlan", "butlerId", therapist.getString("id"));
        // The customer in row 0 is stored as id 905 and the date as picked.
        assertEquals("905", stored.getString("customerId"));
        assertEquals("2022-01-01", stored.getString("date"));
        assertEquals("面部护理", stored.getString("title"));
        // A new plan is stored with status "0".
        assertEquals("0", stored.getString("status"));
    }

    @Test
    public void finishingAnOpenPlanMovesItToFinished() {
        JSONObject therapist = user("2", "", "901");
        JSONObject customer = user("3", therapist.getString("id"), "901");
        plan(therapist, customer, "晨间护理", "0");
        plan(therapist, customer, "午间护理", "0");
        login(therapist);
        AppointPlanActivity plans = start(AppointPlanActivity.class);
        // Fragment 0 lists open plans and fragment 1 finished ones.
        Fragment open = plans.getSupportFragmentManager().getFragments().get(0);
        assertTrue(waitFor(() -> rows(open, R.id.refresh_recycler) == 2));
        assertTrue(texts(open.getView()).contains("顾客:" + customer.getString("nickname")));
        // Row 0 is the morning plan, inserted first.
        click(row(open.getView().findViewById(R.id.refresh_recycler), 0).findViewById(R.id.appoint_finish));
        assertTrue(waitFor(() -> rows(open, R.id.refresh_recycler) == 1));
        assertFalse(texts(open.getView()).contains("晨间护理"));
        // Finishing it drops it from the open list and sets its status to "1" on the server.
        assertEquals("1", Db.find("appointPlan", "title", "晨间护理").getString("status"));

        AppointPlanActivity again = start(AppointPlanActivity.class);
        // The finished tab gets a view only once shown; until then rows returns -1 and the wait
        // goes on.
        click(again.findViewById(R.id.tvExercise_right));
        Fragment done = again.getSupportFragmentManager().getFragments().get(1);
        Fragment stillOpen = again.getSupportFragmentManager().getFragments().get(0);
        assertTrue(waitFor(() -> rows(done, R.id.refresh_recycler) == 1 && rows(stillOpen, R.id.refresh_recycler) == 1));
        assertTrue(texts(done.getView()).contains("晨间护理"));
        // A finished row hides the finish button.
        assertEquals(View.GONE, row(done.getView().findViewById(R.id.refresh_recycler), 0).findViewById(R.id.appoint_finish).getVisibility());
    }

    // ------------------------------------------------------------------ rules the jobs rest on

    @Test
    public void aTherapistPublishesForHimselfWithoutChoosingATherapist() {
        JSONObject therapist = user("2", "", "901");
        login(therapist);
        PublicPlanActivity plan = start(PublicPlanActivity.class);
        // For role "2" the therapist picker is hidden and the plan goes to the user himself.
        assertEquals(View.GONE, plan.findViewById(R.id.llPlan_therapist).getVisibility());
        click(plan.findViewById(R.id.llPlan_customer));
        CustomerListActivity customers = follow(plan, CustomerListActivity.class);
        assertTrue(waitFor(() -> rows(customers, R.id.refresh_recycler) > 0));
        choose(plan, customers, R.id.refresh_recycler, 0);
        click(plan.findViewById(R.id.llPlan_date));
        click(latestDialog().findViewById(R.id.tvDatePicker_ok));
        click(plan.findViewById(R.id.llPlan_time));
        click(latestDialog().findViewById(R.id.tvDatePicker_ok));
        ((EditText) plan.findViewById(R.id.etPlan_project)).setText("肩颈舒缓");
        ((EditText) plan.findViewById(R.id.etPlan_content)).setText("按摩放松");
        click(plan.findViewById(R.id.tvPlan_submit));
        assertTrue(waitFor(plan::isFinishing));
        // The stored plan's butlerId is the therapist's own id.
        assertEquals("肩颈舒缓", Db.find("appointPlan", "butlerId", therapist.getString("id")).getString("title"));
    }

    @Test
    public void aMemberSeesHisTherapistAndCannotDrillIntoInvitees() {
        JSONObject therapist = user("2", "", "901");
        JSONObject member = user("3", therapist.getString("id"), "901");
        user("3", member.getString("id"), "901");
        plan(therapist, member, "眼部护理", "0");
        login(member);
        AppointPlanActivity plans = start(AppointPlanActivity.class);
        Fragment open = plans.getSupportFragmentManager().getFragments().get(0);
        // A member's plan rows show his therapist's nickname.
        assertTrue(waitFor(() -> texts(open.getView()).contains("美疗师:" + therapist.getString("nickname"))));

        Intent intent = team(InviteMembersActivity.class, 1, member);
        InviteMembersActivity invitees = start(InviteMembersActivity.class, intent);
        assertTrue(waitFor(() -> rows(invitees, R.id.refresh_recycler) == 1));
        clickRow(invitees, R.id.refresh_recycler, 0);
        // The member's invitee row starts no activity, so the list stops at one level.
        assertNull(nextIntent(invitees));
    }

    @Test
    public void theAssignedListHoldsTheCustomersOfATherapistsPlansAndOpensNothing() {
        JSONObject therapist = user("2", "", "901");
        // This customer was not invited by the therapist; only the plans link them.
        JSONObject customer = user("3", "", "901");
        // This user was invited by the therapist but has no plan, so it must not appear in the
        // assigned list.
        user("3", therapist.getString("id"), "901");
        plan(therapist, customer, "背部护理", "0");
        plan(therapist, customer, "足部护理", "1");
        login(therapist);
        AssignMembersActivity assigned = start(AssignMembersActivity.class, team(AssignMembersActivity.class, 3, therapist));
        // Two plans for the same customer, one open and one finished, give a single row.
        assertTrue(waitFor(() -> rows(assigned, R.id.refresh_recycler) == 1));
        assertTrue(screenText(assigned).contains("分配列表") && screenText(assigned).contains(customer.getString("nickname")));
        clickRow(assigned, R.id.refresh_recycler, 0);
        assertNull(nextIntent(assigned));
    }

    // ------------------------------------------------------------------ helpers

    /** A new user of the role (its own phone and nickname), invited by inviterId, in the shop. */
    private static JSONObject user(String role, String inviterId, String shopId) {
        String phone = String.format("13991%06d", ++phones);
        // JSONObject(true) keeps the fields in insertion order. The password is hashed with
        // encrypt32 to match the "123456" that login types, and the nickname ends in the phone's
        // last four digits, so 13991000001 gives 员工0001.
        return Db.insert("user", new JSONObject(true).fluentPut("phone", phone).fluentPut("pwd", CommonUtils.encrypt32("123456")).fluentPut("nickname", "员工" + phone.substring(7))
                .fluentPut("avatar", "").fluentPut("role", role).fluentPut("shopId", shopId).fluentPut("inviterId", inviterId)
                .fluentPut("address", "").fluentPut("clinic", "").fluentPut("flag", "").fluentPut("createTime", ""));
    }

    private static void plan(JSONObject butler, JSONObject customer, String title, String status) {
        // The butler is both publisher and butler; date and time are fixed.
        Db.insert("appointPlan", new JSONObject(true).fluentPut("publishId", butler.getString("id")).fluentPut("butlerId", butler.getString("id"))
                .fluentPut("customerId", customer.getString("id")).fluentPut("date", "2024-05-01").fluentPut("time", "10:00")
                .fluentPut("title", title).fluentPut("content", title).fluentPut("address", "").fluentPut("status", status));
    }

    /** Logs the user in through the login screen: the app learns the role from the server's reply. */
    private static void login(JSONObject user) {
        TestSupport.logIn(user.getString("phone"), "123456");
    }

    private static Intent team(Class<?> screen, int typeFrom, JSONObject user) {
        // The extra key is UsedId as spelled here, and it carries the id of the user whose team is
        // listed.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("TypeFrom", typeFrom).putExtra("UsedId", user.getString("id"));
    }

    /** Clicks as a person would: a second after the last click (the app drops faster taps). */
    static void click(View view) {
        // The wait before the click lets a tap made just before it age past the one-second guard.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        // performClick returns false when the view has no click listener, so the assert catches a
        // tap that does nothing.
        assertTrue(view.performClick());
        // The wait after the click lets the posted work and request replies run before the caller
        // checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    static int rows(Activity activity, int listId) {
        // Reads the adapter count rather than the laid-out children, so off-screen rows are
        // counted too.
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    static int rows(Fragment fragment, int listId) {
        // Returns -1 while the fragment has no view, so waitFor keeps polling instead of throwing.
        return fragment.getView() == null ? -1 : ((RecyclerView) fragment.getView().findViewById(listId)).getAdapter().getItemCount();
    }

    static void clickRow(Activity activity, int listId, int position) {
        // The row is found through TestSupport.row and tapped with this class's spaced click.
        click(row(activity.findViewById(listId), position));
    }

    /** Picks a row of a chooser screen and hands its result back to the screen that asked. */
    private static void choose(FragmentActivity asker, Activity chooser, int listId, int position) {
        clickRow(chooser, listId, position);
        // Picking a row must finish the chooser, or it has no result to hand back.
        assertTrue(chooser.isFinishing());
        Intent request = chooser.getIntent();
        // Passes the chooser's request intent, result code and result data to the asking screen,
        // as the framework would on return.
        shadowOf(asker).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // Drains the looper so the asking screen has applied the result before the next step.
        idle();
    }
}
