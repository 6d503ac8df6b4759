/*
 * Opens the guide screen with a detail_type extra, then checks three things: the label echoes that
 * extra, the tip is the download string resource, and the close button finishes the screen.
 */
package com.meltezo.activity;

import android.content.Intent;

import com.meltezo.host.XiaohuaRunner;
import com.soldetec.xiaohua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(XiaohuaRunner.class)
public class ShortGuideActivityTest {

    @Test
    public void showsTheGuideOfItsTypeAndCloses() {
        // The one extra sets both the label text and the tip, so the tip expected for 下载 is
        // R.string.credit_type_download.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortGuideActivity.class)
                .putExtra("detail_type", "下载");
        ShortGuideActivity guide = Robolectric.buildActivity(ShortGuideActivity.class, intent).setup().get();
        assertEquals("下载", guide.txt_guide_label.getText().toString());
        assertEquals(guide.getString(R.string.credit_type_download), guide.tv_detail_tips.getText().toString());
        guide.btn_close.performClick();
        assertTrue(guide.isFinishing());
    }
}
