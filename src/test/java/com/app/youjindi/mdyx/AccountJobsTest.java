/*
 * Drives the account screens under Robolectric against a local test server whose rows live in Db.
 * Each test adds a user row, starts an activity through TestSupport, types into its fields and
 * clicks. It then checks the toasts, the next started intent, the saved preferences and the rows
 * the server wrote. SMS codes are read back from the server side instead of from a message. setUp
 * starts the server before every test.
 */
package com.app.youjindi.mdyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.app.youjindi.mdyx.loginManager.controller.LoginActivity;
import com.app.youjindi.mdyx.loginManager.controller.LoginMessageActivity;
import com.app.youjindi.mdyx.loginManager.controller.RegisterActivity;
import com.app.youjindi.mdyx.mainManager.controller.MainActivity;
import com.app.youjindi.mdyx.mineManager.controller.PwdEditActivity;
import com.app.youjindi.mdyx.util.CommonUtils;
import com.norridor.huibase.util.CommonPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Db;

/** Issue 3's jobs against the replacement server: log in, register, reset the password, SMS login. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static void addUser(String phone, String password) {
        JSONObject user = new JSONObject();
        user.put("phone", phone);
        user.put("nickname", phone);
        // The row holds the encrypt32 form of the password, while the tests type the plain
        // password and expect it to be accepted.
        user.put("pwd", CommonUtils.encrypt32(password));
        user.put("role", "3");
        Db.insert("user", user);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // The click guards are reset before every click made through this helper.
        TestSupport.resetClickGuards();
        activity.findViewById(id).performClick();
    }

    private static void logInRefused(LoginActivity login, String name, String password) {
        type(login, R.id.et_username, name);
        type(login, R.id.et_pwd, password);
        click(login, R.id.tv_login);
        // The refusal comes back from the server, so the toast is waited for. No following intent
        // means the login screen stayed where it was.
        assertTrue(TestSupport.waitFor(() -> "密码错误".equals(TestSupport.latestToast())));
        assertNull(TestSupport.nextIntent(login));
    }

    private static String requestCode(Activity screen, String phone) {
        String[] code = new String[1];
        // The one-slot array lets the lambda keep the code it polled. The result of waitFor is not
        // checked here, because a timeout shows up as the assertNotNull failure with its message.
        TestSupport.waitFor(() -> (code[0] = TestSupport.smsCode(phone)) != null);
        assertNotNull("code in the server's log", code[0]);
        assertTrue(TestSupport.toastIs("验证码已发送"));
        return code[0];
    }

    @Test
    public void logInWithPassword() {
        addUser("13930000001", "secret1");
        LoginActivity login = TestSupport.start(LoginActivity.class);

        // This toast is checked at once, without waiting, unlike the server's refusal below.
        click(login, R.id.tv_login);
        assertEquals("请填写用户名/手机号", TestSupport.latestToast());

        logInRefused(login, "13930000001", "wrong");

        Intent main = TestSupport.logIn(login, "13930000001", "secret1");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        CommonPreferences prefs = new CommonPreferences(login);
        assertTrue(prefs.getIsLoginTag());
        // The saved user id must equal the id the server gave the row.
        assertEquals(Db.find("user", "phone", "13930000001").getString("id"), prefs.getUserId());
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        addUser("13930000012", "inviter");
        LoginActivity login = TestSupport.start(LoginActivity.class);
        click(login, R.id.tvLogin_register);
        // The register screen is started from the same intent the login screen sent, so its result
        // can later be handed back against that intent.
        Intent toRegister = TestSupport.nextIntent(login);
        RegisterActivity register = TestSupport.start(RegisterActivity.class, toRegister);

        type(register, R.id.etRegister_phone, "13930000002");
        click(register, R.id.tvRegister_code);
        type(register, R.id.etRegister_code, requestCode(register, "13930000002"));
        type(register, R.id.etRegister_pwd, "newpass");
        type(register, R.id.etRegister_second, "other");
        click(register, R.id.tvRegister_submit);
        // The password mismatch is read at once, without waiting on the server.
        assertEquals("密码不一致", TestSupport.latestToast());

        type(register, R.id.etRegister_second, "newpass");
        // The area picker opens a dialog with one or more lists. The first item of each list is
        // clicked, and the looper idles after each click.
        click(register, R.id.customer_area);
        for (ListView list : TestSupport.find(TestSupport.latestDialog().getWindow().getDecorView(), ListView.class)) {
            list.performItemClick(list.getChildAt(0), 0, 0);
            TestSupport.idle();
        }
        type(register, R.id.customer_area_detail, "幸福路1号");
        type(register, R.id.etRegister_invite, "13930000012");
        click(register, R.id.tvRegister_submit);
        // the agreement box is not ticked yet: a dialog asks for it first
        android.app.Dialog agree = TestSupport.latestDialog();
        assertNotNull(TestSupport.withText(agree.getWindow().getDecorView(), "请先阅读并同意用户协议~"));
        TestSupport.click(TestSupport.withText(agree.getWindow().getDecorView(), "确定"));
        click(register, R.id.ivRegister_agree);
        click(register, R.id.tvRegister_submit);
        // The user row exists only once the server has handled the submit, so it is waited for
        // before its fields are read.
        TestSupport.waitFor(() -> Db.find("user", "phone", "13930000002") != null);
        assertEquals("幸福路1号", Db.find("user", "phone", "13930000002").getString("clinic"));
        // The invite field was filled with the inviter's phone, but the new row keeps the
        // inviter's id.
        assertEquals(Db.find("user", "phone", "13930000012").getString("id"), Db.find("user", "phone", "13930000002").getString("inviterId"));

        android.widget.TextView[] ok = new android.widget.TextView[1];
        // The success dialog is the newest one that is not the agreement dialog. Its confirm
        // TextView is looked up inside the wait, because that dialog may not exist yet.
        TestSupport.waitFor(() -> TestSupport.latestDialog() != agree && (ok[0] = TestSupport.find(TestSupport.latestDialog().getWindow().getDecorView(),
                android.widget.TextView.class).stream().filter(v -> "确定".contentEquals(v.getText())).findFirst().orElse(null)) != null);
        ok[0].performClick();
        assertTrue(register.isFinishing());
        // The register result is passed back to login by hand through shadowOf, and after that
        // login is expected to start the main screen.
        shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        Intent main = TestSupport.waitForIntent(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // the server made the new user's invite code, and the log-in keeps it
        String code = Db.find("user", "phone", "13930000002").getString("referralCode");
        assertTrue(code.startsWith("MD"));
        assertEquals(code, new CommonPreferences(login).getReferalCodeInfo());
    }

    @Test
    public void resetPasswordWithSmsCode() {
        addUser("13930000003", "oldpass");
        PwdEditActivity edit = TestSupport.start(PwdEditActivity.class);
        type(edit, R.id.tvPwdE_phone, "13930000003");
        click(edit, R.id.tvPwdE_code);
        type(edit, R.id.etPwdE_code, requestCode(edit, "13930000003"));
        type(edit, R.id.etPwdE_pwd, "newpass");
        type(edit, R.id.etPwdE_second, "newpass");
        click(edit, R.id.tvPwdE_submit);
        // The edit screen finishes once the new password has been accepted.
        TestSupport.waitFor(edit::isFinishing);
        assertTrue(edit.isFinishing());

        LoginActivity login = TestSupport.start(LoginActivity.class);
        // After the reset the old password is refused and the new one logs in.
        logInRefused(login, "13930000003", "oldpass");
        assertEquals(MainActivity.class.getName(), TestSupport.logIn(login, "13930000003", "newpass").getComponent().getClassName());
    }

    @Test
    public void logInWithSmsCode() {
        addUser("13930000004", "any");
        TestSupport.start(LoginActivity.class);
        LoginMessageActivity sms = TestSupport.start(LoginMessageActivity.class);
        type(sms, R.id.etMessage_phone, "13930000004");
        click(sms, R.id.tvMessage_code);
        type(sms, R.id.etMessage_code, requestCode(sms, "13930000004"));
        // The agreement box is ticked before the submit.
        click(sms, R.id.ivMessage_agree);
        click(sms, R.id.tvMessage_submit);
        assertEquals(MainActivity.class.getName(), TestSupport.waitForIntent(sms).getComponent().getClassName());
        // A successful SMS login saves the server's id for that user.
        assertEquals(Db.find("user", "phone", "13930000004").getString("id"), new CommonPreferences(sms).getUserId());
    }
}
