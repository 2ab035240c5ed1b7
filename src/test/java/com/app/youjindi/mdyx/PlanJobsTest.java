/*
 * Exercises the diet, exercise, weight-loss camp and slimming-show screens against the local test
 * server. Each test first creates a fresh account through login, which inserts a user in Db and
 * writes it to CommonPreferences. It then opens a screen, drives it with clicks, dialogs and faked
 * activity results, and checks toasts, screen text and the rows the server stored. The row helper
 * scrolls a RecyclerView and idles the looper so the holder exists. openDietPlan reaches the diet
 * screen through the scale page after inserting today's weighing.
 */
package com.app.youjindi.mdyx;

import static com.app.youjindi.mdyx.TestSupport.click;
import static com.app.youjindi.mdyx.TestSupport.follow;
import static com.app.youjindi.mdyx.TestSupport.screenText;
import static com.app.youjindi.mdyx.TestSupport.start;
import static com.app.youjindi.mdyx.TestSupport.toastIs;
import static com.app.youjindi.mdyx.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.youjindi.mdyx.mainManager.fragment.ScaleFragment;
import com.app.youjindi.mdyx.scaleManager.controller.DietPlanActivity;
import com.app.youjindi.mdyx.scaleManager.controller.DietPlanMyActivity;
import com.app.youjindi.mdyx.scaleManager.controller.DietPlanMyDetailActivity;
import com.app.youjindi.mdyx.scaleManager.controller.ExercisePlanActivity;
import com.app.youjindi.mdyx.scaleManager.controller.ExercisePlanDetailsActivity;
import com.app.youjindi.mdyx.scaleManager.controller.ExercisePlanExplainActivity;
import com.app.youjindi.mdyx.scaleManager.controller.FragmentExercisePlan;
import com.app.youjindi.mdyx.scaleManager.controller.FragmentMyExercisePlan;
import com.app.youjindi.mdyx.scaleManager.controller.LoseWeightActivity;
import com.app.youjindi.mdyx.scaleManager.controller.LoseWeightListActivity;
import com.app.youjindi.mdyx.scaleManager.controller.SignUpActivity;
import com.app.youjindi.mdyx.scaleManager.controller.ThinBodyReleaseActivity;
import com.app.youjindi.mdyx.scaleManager.controller.ThinBodyShowActivity;
import com.norridor.huibase.util.CommonPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import server.Db;
import server.MdyxServer;

@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {
    /**
     * Counts accounts made by login; it is static so phone numbers stay distinct across the
     * separate instance JUnit creates for each test.
     */
    private static int users;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test needs the server for its lists, saves and uploads.
        TestSupport.startServer();
    }

    /** A new account (phone 13981xxxxxx) logged in with its age and sex; its id. */
    private String login(String age, String sex) {
        // The first call gives 13981000001; the six-digit counter keeps each generated phone 11
        // digits long while it stays at or below 999999.
        String phone = String.format("13981%06d", ++users);
        JSONObject user = Db.insert("user", new JSONObject(true).fluentPut("phone", phone).fluentPut("pwd", "")
                .fluentPut("nickname", "用户" + phone).fluentPut("avatar", "").fluentPut("role", "3").fluentPut("address", "广东省深圳市南山区"));
        CommonPreferences prefs = new CommonPreferences(app);
        // Saves the id, the phone twice and an empty string as login info, then the age, a fixed
        // height of 165 and the sex, from which the diet screen derives its energy need.
        prefs.saveUserLoginInfoMd(user.getString("id"), phone, phone, "");
        prefs.saveUserAgeHeightSexInfo(age, "165", sex);
        return user.getString("id");
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling alone leaves the holder unbound until layout runs, hence the 100 ms idle; if
        // the position is still not laid out, findViewHolderForAdapterPosition gives null and the
        // itemView access throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The diet plan screen opened from the scale page's grid after today's fasting weighing of 60 kg. */
    private DietPlanActivity openDietPlan(String userId) {
        // A type "1" weighing at 07:00 today is what the scale page shows as the morning weight;
        // waiting for "60.0" makes sure the page has read it before grid item 2 opens the diet
        // plan.
        Db.insert("measurement", new JSONObject(true).fluentPut("userId", userId).fluentPut("userInfoId", "0")
                .fluentPut("date", LocalDate.now().toString()).fluentPut("time", "07:00:00").fluentPut("type", "1").fluentPut("weight", "60"));
        ScaleFragment scale = TestSupport.scaleFragment();
        TextView morning = scale.getView().findViewById(R.id.tvScale_zao_weight);
        assertTrue(waitFor(() -> text(morning).equals("60.0")));
        click(row(scale.getView().findViewById(R.id.rvScale_type), 2));
        return follow(scale.getActivity(), DietPlanActivity.class);
    }

    private static void plus(RecyclerView foods, int position, int times) {
        for (int i = 0; i < times; i++) {
            // Each tap adds one portion of the food at that row.
            click(row(foods, position).findViewById(R.id.tvDietF_plus));
        }
    }

    @Test
    public void dietPlan_needFromWeighingFoodsCountedAndSaved() {
        String userId = login("25", "1");
        DietPlanActivity plan = openDietPlan(userId);
        RecyclerView foods = plan.findViewById(R.id.rvDiet_plan);
        assertTrue(waitFor(() -> foods.getAdapter().getItemCount() == 4));
        // sex 1, 25 years, 60 kg: 15.2 * 60 + 680
        assertEquals("1592", text(plan.findViewById(R.id.tvDietPlan_need)));
        // 3184 is twice the need of 1592.
        assertEquals("3184", text(plan.findViewById(R.id.chaobiao_kaluli)));

        // Saving with nothing picked is refused with a toast.
        click(plan.findViewById(R.id.tvWeight_time_save));
        assertEquals("请选择饮食产品", ShadowToast.getTextOfLatestToast());

        // After row 0 is tapped, row 1 holds the bowl of rice.
        click(row(foods, 0));
        assertEquals("米饭(一碗)", text(row(foods, 1).findViewById(R.id.tvDietF_name)));
        // Five taps of plus and one of minus leave 4 bowls; the tap on row 5 and one plus at row 6
        // add a second food of 72 kcal.
        plus(foods, 1, 5);
        click(row(foods, 1).findViewById(R.id.tvDietF_minus));
        click(row(foods, 5));
        plus(foods, 6, 1);
        assertEquals("4", text(row(foods, 1).findViewById(R.id.tvDietF_num)));
        // 4 x 232 + 72 = 1000 kcal: between half the need and the need, the green face
        assertEquals(R.mipmap.greenface, shadowOf(plan.findViewById(R.id.img1).getBackground()).getCreatedFromResId());

        // The saved plan keeps total 1000 and need 1592, with one dietPlanItem for each of the two
        // foods picked.
        click(plan.findViewById(R.id.tvWeight_time_save));
        assertTrue(toastIs("保存成功"));
        JSONObject saved = Db.find("dietPlan", "userId", userId);
        assertEquals("1000", saved.getString("totalEnergy"));
        assertEquals("1592", saved.getString("planEnergy"));
        assertEquals(2, Db.where("dietPlanItem", "planId", saved.getString("id")).size());
    }

    @Test
    public void dietPlan_under18IsRefusedAndWithoutWeighingTheNeedIsNotComputed() {
        // Age 16 gets a notice dialog, and its yes button closes the diet screen.
        DietPlanActivity plan = openDietPlan(login("16", "2"));
        assertTrue(screenText(plan).contains("饮食方案"));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(notice.getWindow().getDecorView()).contains("18岁以下不建议使用饮食计划功能"));
        click(notice.findViewById(R.id.tvDialogToast_yes));
        assertTrue(plan.isFinishing());

        // The second account has no weighing, so starting the screen directly gives the
        // weigh-first toast and a need of 10 instead of a computed value.
        login("30", "1");
        DietPlanActivity noWeighing = start(DietPlanActivity.class);
        assertEquals("请先称体重", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(noWeighing.findViewById(R.id.tvDietPlan_need)));
        // Both screens still load their four food rows.
        assertTrue(waitFor(() -> TestSupport.rows(plan, R.id.rvDiet_plan) == 4 && TestSupport.rows(noWeighing, R.id.rvDiet_plan) == 4));
    }

    @Test
    public void dietPlan_needFollowsSexAndAgeBand() {
        // Each case is age, sex and the expected need after the 60 kg weighing; the assertion
        // message carries "age/sex" so a failure names its case.
        String[][] cases = {{"45", "2", "1346"}, {"31", "1", "1520"}, {"61", "2", "1224"}};
        for (String[] c : cases) {
            DietPlanActivity plan = openDietPlan(login(c[0], c[1]));
            assertEquals(c[0] + "/" + c[1], c[2], text(plan.findViewById(R.id.tvDietPlan_need)));
            assertTrue(waitFor(() -> TestSupport.rows(plan, R.id.rvDiet_plan) == 4));
        }
    }

    @Test
    public void myDietPlans_savedPlanListedAndOpensWithItsFoods() {
        DietPlanActivity plan = openDietPlan(login("40", "2"));
        RecyclerView foods = plan.findViewById(R.id.rvDiet_plan);
        assertTrue(waitFor(() -> foods.getAdapter().getItemCount() == 4));
        // The row 3 tap and two portions at row 4 give 190 kcal, twice the 95 kcal of the one
        // apple the detail page lists with x2.
        click(row(foods, 3));
        plus(foods, 4, 2);
        click(plan.findViewById(R.id.tvWeight_time_save));
        assertTrue(toastIs("保存成功"));

        // The top-right button opens the saved plans, where this account has exactly one.
        click(plan.findViewById(R.id.tv_top_right));
        DietPlanMyActivity mine = follow(plan, DietPlanMyActivity.class);
        RecyclerView list = mine.findViewById(R.id.recycler_view_list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("摄入190卡路里", text(row(list, 0).findViewById(R.id.tvDPmy_total)));
        click(row(list, 0));
        DietPlanMyDetailActivity detail = follow(mine, DietPlanMyDetailActivity.class);
        assertTrue(waitFor(() -> screenText(detail).contains("苹果(一个)")));
        assertTrue(screenText(detail).contains("摄入95卡路里\nx2"));
    }

    private static <T extends Fragment> View page(FragmentActivity activity, Class<T> type) {
        // Returns the view of the first fragment of the given type the activity's FragmentManager
        // holds, so a tab page can be reached without switching to it; fails with an
        // AssertionError naming the type when none is attached.
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : pages) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void exercisePlans_openSubscribeAndSeeInMyPlans() {
        String userId = login("28", "1");
        ExercisePlanActivity plans = start(ExercisePlanActivity.class);
        RecyclerView all = page(plans, FragmentExercisePlan.class).findViewById(R.id.refresh_recycler);
        View myPage = page(plans, FragmentMyExercisePlan.class);
        assertTrue(waitFor(() -> all.getAdapter().getItemCount() == 3));
        // Three plans are listed, while the new account's own page shows its empty placeholder.
        assertTrue(waitFor(() -> myPage.findViewById(R.id.llEmpty_bg).getVisibility() == View.VISIBLE));

        click(row(all, 1));
        ExercisePlanDetailsActivity detail = follow(plans, ExercisePlanDetailsActivity.class);
        assertTrue(waitFor(() -> screenText(detail).contains("核心力量训练")));
        assertTrue(screenText(detail).contains("共2个动作"));
        // A second tap is refused with a toast, and only one orderPlanSum row exists for the
        // account.
        click(detail.findViewById(R.id.tvExerciseP_add));
        assertTrue(toastIs("加入计划成功"));
        click(detail.findViewById(R.id.tvExerciseP_add));
        assertTrue(toastIs("您已加入该计划"));
        assertEquals(1, Db.where("orderPlanSum", "userId", userId).size());

        RecyclerView actions = detail.findViewById(R.id.rvExercise_plan);
        // Tapping the first action opens its explanation with difficulty and equipment.
        click(row(actions, 0));
        ExercisePlanExplainActivity explain = follow(detail, ExercisePlanExplainActivity.class);
        assertTrue(waitFor(() -> "4颗星".equals(text(explain.findViewById(R.id.sport_nandu)))));
        assertEquals("瑜伽垫", text(explain.findViewById(R.id.sport_qixie)));

        // A fresh screen makes the own-plans page load again after the join; tvExercise_right
        // switches to it.
        ExercisePlanActivity again = start(ExercisePlanActivity.class);
        click(again.findViewById(R.id.tvExercise_right));
        RecyclerView my = page(again, FragmentMyExercisePlan.class).findViewById(R.id.refresh_recycler);
        assertTrue(waitFor(() -> my.getAdapter().getItemCount() == 1));
        assertEquals("难度:4颗星", text(row(my, 0).findViewById(R.id.right_title)));
        click(row(my, 0));
        ExercisePlanDetailsActivity joined = follow(again, ExercisePlanDetailsActivity.class);
        assertTrue(waitFor(() -> screenText(joined).contains("核心力量训练")));
        // Opened from the own plans, the detail hides the add button.
        assertEquals(View.GONE, joined.findViewById(R.id.tvExerciseP_add).getVisibility());
    }

    @Test
    public void exercisePlan_unknownPlanClosesTheDetail() {
        login("28", "1");
        // SPORTID 999999 names no seeded plan, so the detail shows a toast and finishes.
        Intent intent = new Intent(app, ExercisePlanDetailsActivity.class).putExtra("SPORTID", "999999");
        ExercisePlanDetailsActivity detail = start(ExercisePlanDetailsActivity.class, intent);
        assertTrue(waitFor(detail::isFinishing));
        assertEquals("运动计划修复中", ShadowToast.getTextOfLatestToast());
    }

    /** Taps these options of the multi-choice list shown last (a second tap unticks) and submits it. */
    private static void choose(int... options) {
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        for (int option : options) {
            // performItemClick toggles the checked state at that position, so an index passed
            // twice ends unticked; the positive button then submits the choices, and idle lets the
            // form handle them.
            choice.getListView().performItemClick(null, option, option);
        }
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** Fills the sign-up form: 王芳, female, the ruler's height, 高血压, 非常健康, a phone and this weight. */
    private static void fill(SignUpActivity form, String weight) {
        ((TextView) form.findViewById(R.id.etMemberAdd_name)).setText("王芳");
        // The height dialog is accepted with whatever value its ruler shows; option 3 of the
        // waistline list is the health entry saved as 高血压.
        click(form.findViewById(R.id.llMemberAdd_nv));
        click(form.findViewById(R.id.llMemberAdd_height));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvHeight_ok));
        click(form.findViewById(R.id.llMemberAdd_waistline));
        choose(3);
        click(form.findViewById(R.id.llsign_up_special));
        choose(0);
        ((TextView) form.findViewById(R.id.sign_up_linkphone)).setText("13981999999");
        ((TextView) form.findViewById(R.id.sign_up_weight)).setText(weight);
    }

    @Test
    public void weightLossCamp_openSignUp_emptyFieldAndSecondSignUpRefused() {
        String userId = login("33", "2");
        LoseWeightListActivity camps = start(LoseWeightListActivity.class);
        RecyclerView list = camps.findViewById(R.id.recycler_view_list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        assertTrue(screenText(camps).contains("产后塑形营"));
        click(row(list, 1));
        LoseWeightActivity camp = follow(camps, LoseWeightActivity.class);
        click(camp.findViewById(R.id.tvWeightL_submit));
        SignUpActivity form = follow(camp, SignUpActivity.class);
        // an option ticked and unticked again leaves the health field empty
        click(form.findViewById(R.id.llMemberAdd_waistline));
        // Ticked and unticked, so nothing is chosen.
        choose(3, 3);
        assertEquals("", text(form.findViewById(R.id.tvMemberAdd_waistline)));

        // With the weight left empty the save is refused.
        fill(form, "");
        click(form.findViewById(R.id.tvMemberAdd_save));
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());

        ((TextView) form.findViewById(R.id.sign_up_weight)).setText("62");
        click(form.findViewById(R.id.tvMemberAdd_save));
        assertTrue(toastIs("报名成功"));
        assertTrue(form.isFinishing());
        JSONObject order = Db.find("slimmingOrder", "userId", userId);
        // Row 1 is the camp with id 872; the height is checked only as a number, because the
        // ruler's default value is not fixed here.
        assertEquals("872", order.getString("campId"));
        assertEquals("2", order.getString("sex"));
        assertEquals("高血压", order.getString("health"));
        assertEquals("62", order.getString("weight"));
        assertTrue(order.getString("height").matches("\\d+(\\.\\d+)?"));

        // a second sign-up for the camp is refused with the server's word, and the form stays
        click(camp.findViewById(R.id.tvWeightL_submit));
        SignUpActivity again = follow(camp, SignUpActivity.class);
        fill(again, "62");
        click(again.findViewById(R.id.tvMemberAdd_save));
        assertTrue(toastIs("您已报名该减重营"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void slimmingShow_pickCropUploadPostAndSeeIt() throws IOException {
        login("26", "2");
        ThinBodyShowActivity show = start(ThinBodyShowActivity.class);
        click(show.findViewById(R.id.tv_top_right));
        Intent toRelease = TestSupport.waitForIntent(show);
        ThinBodyReleaseActivity release = start(ThinBodyReleaseActivity.class, toRelease);
        ((TextView) release.findViewById(R.id.etThinBody_content)).setText("坚持一个月，瘦了四斤");
        click(release.findViewById(R.id.tvThinBody_submit));
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        // the user allows camera and storage, picks a picture in the gallery and crops it
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permissions granted and storage mounted, the photo dialog can go on to the
        // gallery pick.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(release.findViewById(R.id.flRelease_image));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.photo_gallery));
        Intent pick = TestSupport.waitForIntent(release);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(app.getExternalCacheDir(), "picked.jpg");
        writeJpeg(picture);
        // The picked file is handed back as the pick result, after which the screen asks for a
        // crop whose output Uri is in EXTRA_OUTPUT.
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = TestSupport.waitForIntent(release);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri cropped = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The crop result below carries no data, so a JPEG is written at the output path
        // beforehand for the screen to find.
        writeJpeg(new File(cropped.getPath()));
        // Read before the crop result, so the wait below can see a new upload.
        int uploads = uploads();
        shadowOf(release).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // stored on the server, and the app has taken the reply (its loading dialog closes then)
        assertTrue(waitFor(() -> uploads() > uploads && !ShadowDialog.getLatestDialog().isShowing()));
        // 删除 takes the photo off again, so 发布 asks for one until the crop is uploaded anew
        click(release.findViewById(R.id.ivRelease_delete));
        assertNull(((ImageView) release.findViewById(R.id.ivRelease_image)).getDrawable());
        // Clearing toasts makes the next check see a toast raised by this tap, not the same text
        // left over from the first submit.
        ShadowToast.reset();
        click(release.findViewById(R.id.tvThinBody_submit));
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        // Delivering the same crop result again uploads the file a second time, so more than
        // uploads + 1 images are stored.
        shadowOf(release).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(waitFor(() -> uploads() > uploads + 1 && !ShadowDialog.getLatestDialog().isShowing()));

        click(release.findViewById(R.id.tvThinBody_submit));
        assertTrue(waitFor(release::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The release screen returns RESULT_OK; passing that to the show screen as the result of
        // its request makes it reload and list the new post under the account's nickname.
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());
        shadowOf(show).receiveResult(toRelease, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> screenText(show).contains("坚持一个月，瘦了四斤")));
        assertTrue(screenText(show).contains("用户13981"));
    }

    private static int uploads() {
        // Counts the server's log lines starting with "image stored", one per image the server
        // stored.
        return (int) MdyxServer.logLines().stream().filter(line -> line.startsWith("image stored")).count();
    }

    private static void writeJpeg(File file) throws IOException {
        // Parent directories are made first in case the cache dir does not exist yet; a blank 40 x
        // 30 bitmap is then written as a JPEG at quality 90.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
