/*
 * Pages through the four welcome pages, then checks that the last page's button opens the tab host
 * and finishes the welcome screen.
 */
package com.meltezo.activity;

import android.os.Looper;

import com.meltezo.Host;
import com.meltezo.host.XiaohuaRunner;
import com.soldetec.xiaohua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class WelcomeActivityTest {

    @Test
    public void pagesEndInTheTabs() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(4, welcome.pager.getAdapter().getCount());
        for (int page = 1; page < 4; page++) {
            // Switches page without smooth scrolling, then idles the main looper so the
            // page-change callbacks run before the next page.
            welcome.pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Three steps from page 0 end on index 3, the last of the four pages.
        assertEquals(3, welcome.pager.getCurrentItem());
        welcome.findViewById(R.id.welcome_button).performClick();
        Host.next(TabWidgetActivity.class);
        assertTrue(welcome.isFinishing());
    }
}
