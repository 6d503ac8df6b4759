/*
 * Tests of the code-verification screen, started with a phone number and judge set to 2, as after
 * a voice-call request. setUp waits for the code-sent toast, so each test starts after the code
 * has been requested.
 */
package com.meltezo.activity;

import android.content.Intent;
import android.os.Looper;

import com.meltezo.Host;
import com.meltezo.host.XiaohuaRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class MsgVerifyActivityTest {

    private MsgVerifyActivity verify;

    @Before
    public void setUp() throws Exception {
        // As RegisterActivity starts it after the voice-call button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgVerifyActivity.class)
                .putExtra("phoneNums", "13700137000").putExtra("judge", 2);
        verify = Robolectric.buildActivity(MsgVerifyActivity.class, intent).setup().get();
        Host.waitFor(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void codeComesByVoiceCall() {
        // The number is shown with a +86 prefix, and the retry label counts down the seconds left
        // in parentheses.
        assertEquals("+86 13700137000", verify.txt_sendto_phone_no.getText().toString());
        assertTrue(verify.txt_retry_auth_code.getText().toString().matches("重新发送\\(\\d+\\)"));
        // The last SMSSDK log line names the code issued for this number.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("code for 13700137000: "));
    }

    @Test
    public void emptyOrWrongCodeIsSaidAndDoesNotGoOn() throws Exception {
        // Submitting with no code only shows a toast asking for one.
        verify.btn_register_next_step.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        String code = Shop.smsCode();
        // The typed code is chosen to differ from the real one: 1111 if the real code is 0000,
        // otherwise 0000.
        verify.edt_auth_code.setText(code.equals("0000") ? "1111" : "0000");
        verify.btn_register_next_step.performClick();
        // The sleep and the looper idle give a wrong check time to start an activity before the
        // test asserts that none was started. After the wrong-code toast, the progress bar has
        // been detached.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(verify.mProBar.getParent());
    }
}
