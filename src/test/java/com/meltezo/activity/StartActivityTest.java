/*
 * Tests the app's start. A fresh start must lead to the login screen. A user id already stored in
 * preferences must become the invite code in both share titles once the application is created
 * again.
 */
package com.meltezo.activity;

import com.meltezo.ExitApplication;
import com.meltezo.Host;
import com.meltezo.host.XiaohuaRunner;
import com.meltezo.util.BaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(XiaohuaRunner.class)
public class StartActivityTest {

    @Test
    public void freshStartShowsLogin() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        // Builds the login screen from the very intent that StartActivity started, so the screen
        // gets the same extras as in a real launch.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Host.next(LoginActivity.class)).setup().get();
        assertEquals("登录", login.actionbar_text.getText().toString());
    }

    @Test
    public void startWithAStoredIdSharesItAsInviteCode() {
        BaseUtils.setSharedPreferences("user_id", "100002", RuntimeEnvironment.getApplication());
        // Re-running the application's onCreate makes it read the stored user_id into the share
        // titles.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("点我先赚3块钱,邀请码：100002", ExitApplication.shareTitle);
        assertEquals("今天苍井空喊我起床,邀请码：100002", ExitApplication.clockShareTitle);
    }
}
