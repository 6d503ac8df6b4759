/*
 * Checks the account screen against the test server. Each test signs in the user with phone
 * 13800138000, opens the screen and waits until the profile has loaded. Edits are then made
 * through the dialogs and screens the rows open. user() reads user 100001's record back from the
 * server, so a pass means a change reached the server, not only the screen. answer() drives the
 * text dialogs the rows open.
 */
package com.meltezo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.meltezo.Host;
import com.meltezo.host.XiaohuaRunner;
import com.meltezo.util.wheelview.WheelView;
import com.soldetec.xiaohua.R;

import net.duohuo.dhroid.util.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class AccountDetalActivityTest {

    private AccountDetalActivity account;

    @Before
    public void setUp() throws Exception {
        Shop.login("13800138000", "abc123");
        account = Robolectric.buildActivity(AccountDetalActivity.class).setup().get();
        // The ID field fills in only when the profile arrives, so the assertions must not run
        // before this wait.
        Host.waitFor(() -> account.txt_meltezo_id_value.length() > 0);
    }

    /** A field of user 100001 on the server. */
    static String user(String key) {
        // optString gives an empty string for a field the record lacks, so assertions fail instead
        // of throwing.
        return XiaohuaRunner.server().user("100001").optString(key);
    }

    /** Types text into the dialog the row opened and confirms it. */
    private void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted to the main looper, such as a refusal toast or
        // starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileShowsAndSexAndBirthYearAreSaved() throws Exception {
        assertEquals("100001", account.txt_meltezo_id_value.getText().toString());
        assertEquals("13800138000", account.txt_bind_phone_no_value.getText().toString());
        assertEquals("男", account.txt_sex_value.getText().toString());
        assertEquals("1990", account.txt_age_value.getText().toString());

        account.txt_sex_value.performClick();
        // Picks the second choice of the sex dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The save goes to the server, so the test waits for the stored value before checking the
        // screen.
        Host.waitFor(() -> "女".equals(user("sex")));
        assertEquals("女", account.txt_sex_value.getText().toString());

        account.layout_age.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(1995 - 1960);
        picker.findViewById(R.id.btn_datetime_sure).performClick();
        Host.waitFor(() -> "1995".equals(user("birth_date")));
        assertEquals("1995", account.txt_age_value.getText().toString());

        account.txt_address_value.performClick();
        Host.next(AddressActivity.class);
    }

    @Test
    public void newPhoneIsBoundWithTheSmsCode() throws Exception {
        account.layout_secure.performClick();
        answer("13700137000");
        // Host.next yields the intent of the verification screen the dialog started, which is
        // built here for Shop.enterCode to fill in.
        Shop.enterCode(Robolectric.buildActivity(MsgVerifyActivity.class, Host.next(MsgVerifyActivity.class)).setup().get());
        Host.waitFor(() -> "绑定手机成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13700137000", user("phone"));
    }

    @Test
    public void newPhoneIsBoundWithACodeByVoiceCall() throws Exception {
        account.layout_secure.performClick();
        answer("13700137000");
        MsgVerifyActivity verify = Robolectric.buildActivity(MsgVerifyActivity.class, Host.next(MsgVerifyActivity.class)).setup().get();
        Host.waitFor(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
        verify.countdown = 0; // the countdown's two minutes are over
        // Setting the field only ends the countdown; the voice-call choice appears once the screen
        // next checks it.
        Host.waitFor(() -> verify.layout_choose_auth_code_type.getVisibility() == View.VISIBLE);
        verify.txt_get_auth_code_by_voice_phone.performClick();
        Shop.enterCode(verify);
        Host.waitFor(() -> "绑定手机成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13700137000", user("phone"));
    }

    @Test
    public void passwordIsChangedAfterTheOldOneIsChecked() throws Exception {
        account.txt_change_password.performClick();
        answer("abc123");
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, Host.next(SetPasswordActivity.class))
                .setup().get();
        set.edt_password.setText("newpass1");
        set.edt_confirm_password.setText("newpass1");
        set.btn_password_next.performClick();
        Host.waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps the password hashed with MD5 twice, so the expected value hashes the
        // new password twice.
        assertEquals(MD5.encryptMD5(MD5.encryptMD5("newpass1")), user("password"));
    }

    @Test
    public void invalidPhoneIsRefused() {
        account.layout_secure.performClick();
        // Five digits are refused on the device: the toast is already there and no verification
        // screen is started.
        answer("12345");
        assertEquals("手机号码输入有误！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        account.txt_change_password.performClick();
        // The wrong old password is refused right after the dialog click with the looper idled,
        // with no wait, and no password screen opens.
        answer("wrong1");
        assertEquals("您输入的密码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(account).getNextStartedActivity());
    }
}
