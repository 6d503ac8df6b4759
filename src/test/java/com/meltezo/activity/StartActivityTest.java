package com.meltezo.activity;

import android.content.Intent;

import com.meltezo.host.XiaohuaRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class StartActivityTest {

    @Test
    public void freshStartShowsLogin() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("登录", login.actionbar_text.getText().toString());
    }
}
