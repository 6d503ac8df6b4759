/*
 * Robolectric tests for the login screen that drive its widgets directly and check the results in
 * shared preferences, the server from XiaohuaRunner.server(), the DhDB store, toasts, dialogs and
 * the activities that get started. setUp resets the shared static fields on ExitApplication, runs
 * StartActivity, builds LoginActivity from the intent StartActivity started, and waits for a
 * stored user id, so every test begins after the first-start id request has finished. logIn only
 * submits the form and checks that a dialog is showing. The caller then waits for the outcome with
 * Host.next or Host.waitFor.
 */
package com.meltezo.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.meltezo.ExitApplication;
import com.meltezo.Host;
import com.meltezo.bean.WebImageInfo_Left;
import com.meltezo.host.XiaohuaRunner;
import com.meltezo.util.BaseUtils;

import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.IocContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class LoginActivityTest {

    private Application app;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // A true flag and an empty list are set before any activity is built, so the list starts
        // at zero and the tests can wait for it to reach three images.
        ExitApplication.GET_LOCK_SCREEN_DATA = true;
        ExitApplication.webImageInfo_list_left = new ArrayList<WebImageInfo_Left>();
        app = RuntimeEnvironment.getApplication();
        // LoginActivity is built from the intent that Host.next gives for it, so StartActivity
        // must have started LoginActivity for setUp to pass.
        Robolectric.buildActivity(StartActivity.class).setup();
        login = Robolectric.buildActivity(LoginActivity.class, Host.next(LoginActivity.class)).setup().get();
        // The user id asked for by IMEI on the first start arrives before the user does anything.
        Host.waitFor(() -> BaseUtils.getSharedPreferences("user_id", app) != null);
    }

    /**
     * The dialog is still showing right after the click, so the login request has not finished
     * yet. Callers must wait before they check where the login led.
     */
    private void logIn(String account, String password) {
        login.edt_account.setText(account);
        login.edt_password.setText(password);
        login.btn_login.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firstStartGetsUserIdByImeiAndSecondStartKeepsIt() throws Exception {
        // The stored id must belong to a server user whose imei equals ExitApplication.PHONE_IMEI,
        // which shows the id came from the IMEI request.
        String id = BaseUtils.getSharedPreferences("user_id", app);
        assertEquals(ExitApplication.PHONE_IMEI, XiaohuaRunner.server().user(id).getString("imei"));
        Host.waitFor(() -> ExitApplication.webImageInfo_list_left.size() == 3);

        // Emptying the list and building a second LoginActivity repeats the start. The id must
        // stay the same, and the database must still hold three rows after two fetches of three
        // images, not six.
        ExitApplication.webImageInfo_list_left = new ArrayList<WebImageInfo_Left>();
        Robolectric.buildActivity(LoginActivity.class).setup();
        Host.waitFor(() -> ExitApplication.webImageInfo_list_left.size() == 3);
        assertEquals(id, BaseUtils.getSharedPreferences("user_id", app));
        DhDB db = IocContainer.getShare().get(DhDB.class);
        assertEquals(3, db.queryAll(WebImageInfo_Left.class).size());
    }

    @Test
    public void loginOpensWelcomeFirstThenTheTabs() throws Exception {
        // A phone-number login yields user id 100001 and a session_id equal to the server's
        // session for that user, and it sets AUTO_ISCHECK. The second login in the same test uses
        // the id 100001 as the account and leads to TabWidgetActivity instead of WelcomeActivity.
        logIn("13800138000", "abc123");
        Host.next(WelcomeActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("100001", BaseUtils.getSharedPreferences("user_id", app));
        assertEquals(XiaohuaRunner.server().user("100001").getString("session"),
                BaseUtils.getSharedPreferences("session_id", app));
        assertTrue(app.getSharedPreferences("userInfo", 0).getBoolean("AUTO_ISCHECK", false));

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn("100001", "abc123");
        Host.next(TabWidgetActivity.class);
    }

    @Test
    public void shareTitlesEndInTheUserIdAsInviteCode() throws Exception {
        // Before login, the invite code in shareTitle is the IMEI-derived id. After login, both
        // shareTitle and clockShareTitle end in 100001.
        assertEquals("点我先赚3块钱,邀请码：" + BaseUtils.getSharedPreferences("user_id", app), ExitApplication.shareTitle);
        logIn("13800138000", "abc123");
        Host.next(WelcomeActivity.class);
        assertEquals("点我先赚3块钱,邀请码：100001", ExitApplication.shareTitle);
        assertEquals("今天苍井空喊我起床,邀请码：100001", ExitApplication.clockShareTitle);
    }

    @Test
    public void wrongPasswordStaysWithTheServersMessage() throws Exception {
        // A failed login shows the server's message with its err_code (9003 here) as a toast once
        // the dialog closes. The login screen stays open and nothing is started.
        logIn("13800138000", "wrong1");
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("密码错误err_code：9003", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void skipOpensTheTabs() throws Exception {
        // Skipping starts TabWidgetActivity with the SPLASH extra set to true and finishes the
        // login screen.
        login.txt_jump.performClick();
        assertTrue(Host.next(TabWidgetActivity.class).getBooleanExtra("SPLASH", false));
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgotPasswordThenLoginWithTheNewOne() throws Exception {
        // The forgot-password dialog holds phone_et. Its negative button is the one that submits,
        // which leads through MsgVerifyActivity (where Shop.enterCode fills in the code) to
        // SetPasswordActivity.
        login.txt_forget_password.performClick();
        login.phone_et.setText("13900139000");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shop.enterCode(Robolectric.buildActivity(MsgVerifyActivity.class, Host.next(MsgVerifyActivity.class)).setup().get());
        SetPasswordActivity reset =
                Robolectric.buildActivity(SetPasswordActivity.class, Host.next(SetPasswordActivity.class)).setup().get();
        reset.edt_password.setText("new_pw7");
        reset.edt_confirm_password.setText("new_pw7");
        reset.btn_password_next.performClick();
        // Saving the new password finishes the reset screen and shows a success toast. Logging in
        // with the new password then reaches WelcomeActivity.
        Host.waitFor(reset::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        logIn("13900139000", "new_pw7");
        Host.next(WelcomeActivity.class);
    }

    @Test
    public void forgotPasswordWantsElevenCharacters() throws Exception {
        login.txt_forget_password.performClick();
        // The number has ten digits, one short of eleven. The main looper is idled so the posted
        // toast is shown before the check, and no activity may start.
        login.phone_et.setText("1390013900");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
