/*
 * Takes the lock screen up as the phone does, with the tasks fetched and the screen turned off. It
 * then swipes to the download task and drags the lock icon onto the call target. The test expects
 * the app page to open, the app file to download, and the user's balance on the server to be
 * credited.
 */
package com.meltezo.activity;

import android.os.Environment;
import android.view.View;

import com.meltezo.Host;
import com.meltezo.LockScreens;
import com.meltezo.host.XiaohuaRunner;
import com.meltezo.util.MarketAPI;
import com.soldetec.xiaohua.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class AppWebActivityTest {

    private LockActivity lock;

    @Before
    public void setUp() throws Exception {
        LockScreens.reset();
        LockScreens.loadTasks();
        lock = LockScreens.screenOff();
    }

    @Test
    public void dragLeftOnTheDownloadTaskShowsItsPageAndDownloadsTheApp() throws Exception {
        // The swipe brings the download task into view before the drag.
        LockScreens.swipeUp(lock.findViewById(R.id.v_view_pager));
        LockScreens.dragLock(lock.findViewById(R.id.lockView), R.id.img_call);
        AppWebActivity page = Robolectric.buildActivity(AppWebActivity.class, Host.next(AppWebActivity.class)).setup().get();
        assertEquals("应用下载", page.actionbar_text.getText().toString());
        assertEquals(MarketAPI.home_web, shadowOf(page.webview).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_download_btn).getVisibility());
        // Waits for the progress text, since the download runs in the background.
        Host.waitFor(() -> page.txt_progress_rate.getText().toString().startsWith("下载完成"));
        File apk = new File(page.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "partner.apk");
        // 152 bytes is the size of the file the test server hands out.
        assertEquals(152, apk.length());
        // The balance on the server after the download is expected to be 12.5.
        assertEquals(12.5, XiaohuaRunner.server().user("100001").getDouble("balance"), 0.001);
    }
}
