/*
 * Drives the main tab host. Each bottom entry must load its screen through the local activity
 * manager, make that screen's decor view the content area's only child, and mark only its own
 * entry as selected. Back must take two presses before the host finishes. Building the host starts
 * LockService, and a FinishApp broadcast closes the host.
 */
package com.meltezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.meltezo.ExitApplication;
import com.meltezo.Host;
import com.meltezo.host.XiaohuaRunner;
import com.meltezo.service.LockService;
import com.soldetec.xiaohua.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class TabWidgetActivityTest {

    /** The bottom entries and the screen each shows. */
    private static final Object[][] TABS = {
            {R.id.bottom_home_layout_ly, HomeActivity.class},
            {R.id.bottom_style_layout_money, ExchangeActivity.class},
            {R.id.bottom_style_layout_ly, ClockActivity2.class},
            {R.id.bottom_cam_layout_ly, MoreActivity.class},
    };

    private TabWidgetActivity tabs;

    @Before
    public void setUp() throws Exception {
        // A user id is set before the host and its tab screens are built, as it would be for a
        // logged-in user.
        ExitApplication.USER_ID = "100001";
        // Called before the host is built, because the host embeds its tab screens as child
        // activities.
        Host.allowActivityGroup();
        tabs = Robolectric.buildActivity(TabWidgetActivity.class).setup().get();
    }

    @Test
    public void eachEntryShowsItsScreenSelected() {
        for (Object[] tab : TABS) {
            View entry = tabs.findViewById((Integer) tab[0]);
            entry.performClick();
            Activity shown = tabs.getLocalActivityManager().getCurrentActivity();
            assertEquals(tab[1], shown.getClass());
            // The content area must hold the shown screen's window and nothing else, so the
            // previous tab's view has been removed.
            assertSame(shown.getWindow().getDecorView(), tabs.linear.getChildAt(0));
            assertEquals(1, tabs.linear.getChildCount());
            for (Object[] other : TABS) {
                // After each click, only the entry just clicked is selected and every other entry
                // is not.
                assertEquals(other == tab, tabs.findViewById((Integer) other[0]).isSelected());
            }
        }
    }

    @Test
    public void backTwiceFinishes() {
        // The first press is consumed (returns true) and only shows a warning toast.
        assertTrue(tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(tabs.isFinishing());
        // A second press right after the first finishes the screen.
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void startsLockServiceAndFinishesOnFinishApp() {
        // The service was started while setUp built the host, so it is the first one queued.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LockService.class.getName(), service.getComponent().getClassName());
        tabs.sendBroadcast(new Intent("FinishApp"));
        // Runs the pending broadcast delivery on the main looper before checking whether the host
        // is finishing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(tabs.isFinishing());
    }
}
