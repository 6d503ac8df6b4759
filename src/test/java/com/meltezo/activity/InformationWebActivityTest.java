package com.meltezo.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.meltezo.ExitApplication;
import com.meltezo.host.XiaohuaRunner;
import com.meltezo.util.MarketAPI;
import com.soldetec.xiaohua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class InformationWebActivityTest {

    @Test
    public void loadsTheLinkAndSharesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationWebActivity.class)
                .putExtra("link_url", MarketAPI.home_web);
        InformationWebActivity info = Robolectric.buildActivity(InformationWebActivity.class, intent).setup().get();
        assertEquals(MarketAPI.home_web, shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadedUrl());
        info.btn_web_huodong.performClick();
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ExitApplication.huodongTitle, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(ExitApplication.huodongContents + " " + MarketAPI.home_web, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
