/*
 * Tests of the password screen, started with a phone number as after a sign-up code check. enter
 * fills in both fields and submits.
 */
package com.meltezo.activity;

import android.content.Intent;

import com.meltezo.Host;
import com.meltezo.host.XiaohuaRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class SetPasswordActivityTest {

    private SetPasswordActivity password;

    @Before
    public void setUp() {
        // As MsgVerifyActivity starts it after a right code on sign-up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class)
                .putExtra("phoneNums", "13800138000");
        password = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
    }

    private void enter(String first, String second) {
        password.edt_password.setText(first);
        password.edt_confirm_password.setText(second);
        password.btn_password_next.performClick();
    }

    @Test
    public void shortOrUnconfirmedPasswordClearsBoth() {
        // A five-character password is refused and both fields are cleared. A mismatched
        // confirmation clears the confirm field too, and nothing starts in either case.
        enter("abc12", "abc12");
        assertEquals("您输入的密码有误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", password.edt_password.getText().toString());
        enter("abc123", "abc124");
        assertEquals("", password.edt_confirm_password.getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void phoneAlreadyRegisteredGoesBackToRegister() throws Exception {
        // 13800138000 is the account that the other tests log in with, so saving a password for it
        // returns to RegisterActivity with an already-registered toast and finishes this screen.
        enter("abc123", "abc123");
        Host.next(RegisterActivity.class);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertTrue(password.isFinishing());
    }
}
