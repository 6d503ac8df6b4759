/*
 * Tests of the settings screen. The controller is kept so pause and resume can show what the
 * screen reads back. stored reads a string preference, and asked builds the confirmation screen
 * the last tap started and checks its question. Turning the lock screen off and logging out both
 * go through that confirmation, while the other switches are stored as soon as they are tapped.
 */
package com.meltezo.activity;

import android.content.Context;

import com.meltezo.Host;
import com.meltezo.LockScreens;
import com.meltezo.util.BaseUtils;
import com.meltezo.host.XiaohuaRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(XiaohuaRunner.class)
public class SetActivityTest {

    private ActivityController<SetActivity> controller;
    private SetActivity set;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(SetActivity.class).setup();
        set = controller.get();
    }

    /**
     * Preferences are read as strings, so switch states compare against "true" and "false".
     */
    private String stored(String key) {
        return BaseUtils.getSharedPreferences(key, set);
    }

    /** The OpenCloseLockActivity that the last tap started, asking the given question. */
    private OpenCloseLockActivity asked(String question) throws Exception {
        OpenCloseLockActivity ask =
                Robolectric.buildActivity(OpenCloseLockActivity.class, Host.next(OpenCloseLockActivity.class)).setup().get();
        assertEquals(question, ask.tev_text.getText().toString());
        return ask;
    }

    @Test
    public void switchesAreStoredAndRowsOpenTheirScreens() throws Exception {
        // All four switches start checked. The three switches that need no confirmation store
        // "false" at once and stay unchecked after a pause and resume.
        assertTrue(set.cbx_shortcut_switch.isChecked() && set.cbx_smart_save_flow.isChecked()
                && set.cbx_open_notification.isChecked() && set.cbx_open_lock_screen.isChecked());
        set.cbx_shortcut_switch.performClick();
        set.cbx_smart_save_flow.performClick();
        set.cbx_open_notification.performClick();
        assertEquals("false", stored("IsShortCurOpenApp"));
        assertEquals("false", stored("IsSaveFlow"));
        assertEquals("false", stored("IsOpenNotification"));
        controller.pause().resume();
        assertFalse(set.cbx_shortcut_switch.isChecked() || set.cbx_smart_save_flow.isChecked()
                || set.cbx_open_notification.isChecked());

        // The help icon opens ShortGuideActivity, and the shortcut row opens
        // ShortcutSettingActivity.
        set.ib_help.performClick();
        Host.next(ShortGuideActivity.class);
        set.v_shortcut_navi.performClick();
        Host.next(ShortcutSettingActivity.class);
    }

    @Test
    public void lockOffIsAskedFirst() throws Exception {
        // Turning the lock screen off asks first, and only confirming stores "false". Turning it
        // back on stores "true" without asking. Cancelling the next attempt to turn it off keeps
        // "true" and the switch stays checked after resume.
        set.cbx_open_lock_screen.performClick();
        OpenCloseLockActivity ask = asked("关闭锁屏后无法获得收入哦~");
        ask.btn_ok.performClick();
        assertTrue(ask.isFinishing());
        assertEquals("false", stored("IsOpenLock"));

        set.cbx_open_lock_screen.performClick();
        assertEquals("true", stored("IsOpenLock"));
        set.cbx_open_lock_screen.performClick();
        asked("关闭锁屏后无法获得收入哦~").btn_cancle.performClick();
        controller.pause().resume();
        assertEquals("true", stored("IsOpenLock"));
        assertTrue(set.cbx_open_lock_screen.isChecked());
    }

    @Test
    public void lockOffIsKeptOverARestart() throws Exception {
        set.cbx_open_lock_screen.performClick();
        asked("关闭锁屏后无法获得收入哦~").btn_ok.performClick();
        // Running the application's onCreate again simulates a restart. The lock screen must stay
        // off in a new settings screen, and screenOff must give null.
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(Robolectric.buildActivity(SetActivity.class).setup().get().cbx_open_lock_screen.isChecked());
        assertNull(LockScreens.screenOff());
    }

    @Test
    public void exitLogsOut() throws Exception {
        // Confirming logout clears user_id and session_id to empty strings, turns AUTO_ISCHECK off
        // and opens the tabs. Afterwards, the account screen's sex row shows no dialog and a
        // second logout is refused.
        Shop.login("13800138000", "abc123");
        set.txt_exit.performClick();
        asked("退出后将无法获得收入哦~").btn_ok.performClick();
        assertEquals("", stored("user_id"));
        assertEquals("", stored("session_id"));
        assertFalse(set.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("AUTO_ISCHECK", true));
        Host.next(TabWidgetActivity.class);
        Robolectric.buildActivity(AccountDetalActivity.class).setup().get().txt_sex_value.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        set.txt_exit.performClick();
        assertEquals("亲，别闹了，您还没登录呢！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitWhenNotLoggedInIsRefused() {
        // Logging out without a login is refused with a toast and no confirmation.
        set.txt_exit.performClick();
        assertEquals("亲，别闹了，您还没登录呢！", ShadowToast.getTextOfLatestToast());
    }
}
