/*
 * Buys a top-up through Shop and opens the completion screen with the resulting intent. It checks
 * the congratulation text and that the share button opens a chooser wrapping a send intent. The
 * send intent carries the app's share title and text, and the screen stays open.
 */
package com.meltezo.activity;

import android.content.Intent;

import com.meltezo.ExitApplication;
import com.meltezo.Host;
import com.meltezo.host.XiaohuaRunner;
import com.meltezo.util.MarketAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(XiaohuaRunner.class)
public class BuyCompleteActivityTest {

    @Test
    public void congratulatesAndShareOpensChooser() throws Exception {
        Shop.signIn("13800138000", "abc123");
        BuyCompleteActivity done = Robolectric.buildActivity(BuyCompleteActivity.class, Shop.purchase()).setup().get();
        assertEquals("恭喜您！你已成功购买话费充值2元！赶快分享给小伙伴们吧！", done.buy_text.getText().toString());
        done.btn_share.performClick();
        Intent chooser = Host.next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ExitApplication.shareTitle, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the share contents, a space, and the home page link.
        assertEquals(ExitApplication.shareContents + " " + MarketAPI.home_web, send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(done.isFinishing());
    }
}
