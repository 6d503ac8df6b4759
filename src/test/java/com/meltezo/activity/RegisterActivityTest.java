/*
 * Tests of sign-up that start from the login screen. setUp waits for the first-start user id, taps
 * the register link, and builds RegisterActivity from the intent it started. The successful path
 * then goes through the SMS confirmation dialog, MsgVerifyActivity and SetPasswordActivity to the
 * tabs.
 */
package com.meltezo.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.TextView;

import com.meltezo.ExitApplication;
import com.meltezo.Host;
import com.meltezo.host.XiaohuaRunner;
import com.meltezo.util.BaseUtils;
import com.soldetec.xiaohua.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(XiaohuaRunner.class)
public class RegisterActivityTest {

    private Application app;
    private LoginActivity login;
    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.waitFor(() -> BaseUtils.getSharedPreferences("user_id", app) != null);
        login.txt_register.performClick();
        register = Robolectric.buildActivity(RegisterActivity.class, Host.next(RegisterActivity.class)).setup().get();
    }

    @Test
    public void registerWithSmsCodeAndPassword() throws Exception {
        // The confirmation dialog repeats the typed number in its etname view. Its negative button
        // is the one that goes on to code verification.
        register.edt_phone_no_value.setText("13700137000");
        register.btn_get_auth_code_by_sms.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("13700137000", ((TextView) dialog.findViewById(R.id.etname)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shop.enterCode(Robolectric.buildActivity(MsgVerifyActivity.class, Host.next(MsgVerifyActivity.class)).setup().get());

        SetPasswordActivity password =
                Robolectric.buildActivity(SetPasswordActivity.class, Host.next(SetPasswordActivity.class)).setup().get();
        password.edt_password.setText("abc_123");
        password.edt_confirm_password.setText("abc_123");
        // Invite code 100001 is the id of the existing test account, and it must end up as the new
        // user's invite_code on the server.
        password.edt_invite_code.setText("100001");
        password.btn_password_next.performClick();
        Host.next(TabWidgetActivity.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // A successful sign-up finishes the password, register and login screens together and
        // turns on AUTO_ISCHECK.
        assertTrue(password.isFinishing() && register.isFinishing() && login.isFinishing());
        assertTrue(app.getSharedPreferences("userInfo", 0).getBoolean("AUTO_ISCHECK", false));
        JSONObject user = XiaohuaRunner.server().user(ExitApplication.USER_ID);
        assertEquals("13700137000", user.getString("phone"));
        assertEquals("100001", user.getString("invite_code"));
    }

    @Test
    public void wrongPhoneNumberIsRefused() throws Exception {
        // 12700137000 is refused with a toast before any dialog appears, while 13700137000 in the
        // test above is accepted.
        register.edt_phone_no_value.setText("12700137000");
        register.btn_get_auth_code_by_sms.performClick();
        assertEquals("手机号码输入有误！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
