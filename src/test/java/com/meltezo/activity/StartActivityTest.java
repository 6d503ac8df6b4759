package com.meltezo.activity;

import com.meltezo.Host;
import com.meltezo.host.XiaohuaRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

@RunWith(XiaohuaRunner.class)
public class StartActivityTest {

    @Test
    public void freshStartShowsLogin() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Host.next(LoginActivity.class)).setup().get();
        assertEquals("登录", login.actionbar_text.getText().toString());
    }
}
