package com.app.youjindi.mdyx;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.youjindi.mdyx.loginManager.controller.LoginActivity;
import com.app.youjindi.mdyx.mainManager.controller.MainActivity;
import com.app.youjindi.mdyx.mainManager.fragment.ScaleFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.MdyxServer;

/**
 * What the tests share: the replacement server started in this JVM on the port the build gives
 * (the app reaches it through the mdyx.server setting), and ways to drive screens under Robolectric.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startServer() {
        MdyxServer.start(Integer.getInteger("server.port", 8787));
    }

    /** Runs the step with the server down, as on a lost connection, then starts it again (its data stays). */
    public static void offline(Runnable step) {
        MdyxServer.start(Integer.getInteger("server.port", 8787)).stop();
        try {
            step.run();
        } finally {
            startServer();
        }
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (replies arrive from OkHttp's threads). */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
        return condition.getAsBoolean();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        resetClickGuards();
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The app's double-tap guards keep the last tap time in static fields, and Robolectric's clock
     * starts again with every test: clear them so that each test's first tap counts.
     */
    public static void resetClickGuards() {
        try {
            java.lang.reflect.Field last = com.app.youjindi.mdyx.CommonAdapter.OnMultiClickListener.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
            java.lang.reflect.Field flag = com.app.youjindi.mdyx.mainManager.controller.MlmmApp.class.getDeclaredField("flagClick");
            flag.setAccessible(true);
            flag.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap past the app's double-tap guards, then what it posted runs. */
    public static void click(View view) {
        resetClickGuards();
        org.junit.Assert.assertTrue(view.performClick());
        idle();
    }

    /** Lays the list out tall enough to hold its rows and answers the row at this position. */
    public static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The rows of the screen's list with this id, or -1 when the screen has none. */
    public static int rows(Activity activity, int listId) {
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(listId);
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The first shown view under the root whose text this is, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static boolean toastIs(String text) {
        return waitFor(() -> text.equals(latestToast()));
    }

    /** Lets the app's clock run on, e.g. past a countdown. */
    public static void advance(long millis) {
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The views of one class in a tree, in order. */
    public static <V extends View> List<V> find(View root, Class<V> cls) {
        List<V> out = new ArrayList<>();
        if (cls.isInstance(root)) {
            out.add(cls.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(find(group.getChildAt(i), cls));
            }
        }
        return out;
    }

    /** The SMS code the server last wrote to its log for this phone. */
    public static String smsCode(String phone) {
        String code = null;
        for (String line : MdyxServer.logLines()) {
            if (line.contains("SMS " + phone + " code ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /** The requests for this API path that the server logged after its first `from` log lines. */
    public static long requests(int from, String path) {
        return MdyxServer.logLines().stream().skip(from).filter(line -> line.startsWith("request /api/" + path + " ")).count();
    }

    /** The page at this URL, as the web view would get it. */
    public static String fetch(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    public static String latestToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The Intent the activity started last (null if none). */
    public static Intent nextIntent(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Follows the Intent the activity started last: starts that screen as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = waitForIntent(from);
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return start(expected, intent);
    }

    public static Intent waitForIntent(Activity from) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextIntent(from)) != null);
        return found[0];
    }

    /** Every text shown in a view tree, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static String screenText(Activity activity) {
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }

    /** Logs in through a new login screen's password form; answers the Intent of the main screen it opens. */
    public static Intent logIn(String phone, String password) {
        return logIn(start(LoginActivity.class), phone, password);
    }

    /** Logs in through this login screen's password form; answers the Intent of the main screen it opens. */
    public static Intent logIn(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        click(login.findViewById(R.id.tv_login));
        Intent main = waitForIntent(login);
        org.junit.Assert.assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /** Taps the main screen's tab with this text; answers the page it shows. */
    public static Fragment tab(Activity main, String text) {
        TabWidget bar = main.findViewById(android.R.id.tabs);
        for (int i = 0; i < bar.getTabCount(); i++) {
            if (withText(bar.getChildTabViewAt(i), text) != null) {
                click(bar.getChildTabViewAt(i));
                return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(text);
            }
        }
        throw new AssertionError("no tab " + text);
    }

    /**
     * The scale page, tapped on the main screen of the stored login, once the pop-up ad that its
     * first load shows has come: a dialog that the test opens afterwards is then the latest one.
     */
    public static ScaleFragment scaleFragment() {
        long adsBefore = scaleAdsShown();
        ScaleFragment fragment = (ScaleFragment) tab(start(MainActivity.class), "健康秤");
        if (!waitFor(() -> scaleAdsShown() > adsBefore)) {
            throw new AssertionError("the scale page's ad did not show");
        }
        return fragment;
    }

    private static long scaleAdsShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.ivAdv_home) != null).count();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
