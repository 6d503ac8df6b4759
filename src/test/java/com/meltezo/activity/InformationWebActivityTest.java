/*
 * Opens the web page screen with the home page link. It checks that the web view loads that link
 * and that the activity button shares the activity title and text through a chooser. It also
 * checks that an image picked for a page's file input is handed back to the page's callback.
 */
package com.meltezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.meltezo.ExitApplication;
import com.meltezo.host.XiaohuaRunner;
import com.meltezo.util.MarketAPI;
import com.meltezo.webview.TestWebChromeClient;
import com.soldetec.xiaohua.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class InformationWebActivityTest {

    private InformationWebActivity info;

    @Before
    public void setUp() {
        // The screen reads the page address from the link_url extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationWebActivity.class)
                .putExtra("link_url", MarketAPI.home_web);
        info = Robolectric.buildActivity(InformationWebActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheLinkAndSharesIt() {
        assertEquals(MarketAPI.home_web, shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadedUrl());
        info.btn_web_huodong.performClick();
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ExitApplication.huodongTitle, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the activity contents, one space, then the page link.
        assertEquals(ExitApplication.huodongContents + " " + MarketAPI.home_web, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imagePickedForThePageReachesIt() {
        // Collects the URIs that the file chooser's callback receives.
        List<Uri> page = new ArrayList<Uri>();
        // as the page's <input type="file" accept="image/*" capture> asks the web view's client
        WebView web = info.findViewById(R.id.webview);
        ((TestWebChromeClient) shadowOf(web).getWebChromeClient()).openFileChooser(page::add, "image/*", "");
        // Opening the file chooser makes the screen start a picker for a result. That request is
        // answered with an image URI as the picked data.
        Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
        Uri image = Uri.parse("content://media/external/images/media/1");
        shadowOf(info).receiveResult(request, Activity.RESULT_OK, new Intent().setData(image));
        // The callback must get exactly the one picked URI.
        assertEquals(Arrays.asList(image), page);
    }
}
