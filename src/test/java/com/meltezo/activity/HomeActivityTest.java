/*
 * Runs the home tab inside TabWidgetActivity. It checks the income figures, the turning slide
 * pager with its indicator dots, the row and share shortcuts, and how failing server replies are
 * shown. It also checks that the slide timer's thread stops when the screen is destroyed. Each
 * test sets user 100001 before the tabs are built, because the home screen loads that user's
 * figures as it starts.
 */
package com.meltezo.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.ExitApplication;
import com.meltezo.Host;
import com.meltezo.host.XiaohuaRunner;
import com.meltezo.util.MarketAPI;
import com.soldetec.xiaohua.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class HomeActivityTest {

    private TabWidgetActivity tabs;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        ExitApplication.USER_ID = "100001";
        Host.allowActivityGroup();
    }

    private void start() {
        tabs = Robolectric.buildActivity(TabWidgetActivity.class).setup().get();
        // The home screen is the local activity the tab host shows, so it is taken from the tab
        // host's activity manager.
        home = (HomeActivity) tabs.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void showsMoneyAndTurningSlides() throws Exception {
        start();
        // The figures arrive asynchronously, and the money text stays empty until the income reply
        // is shown.
        Host.waitFor(() -> home.user_money.getText().length() > 0);
        assertEquals("12.5元", home.user_money.getText().toString());
        assertEquals("4元", home.feature_money.getText().toString());
        // The loaded balance is also stored in ExitApplication.ACCOUNT_MONEY.
        assertEquals("12.5", ExitApplication.ACCOUNT_MONEY);
        ViewPager pager = (ViewPager) home.findViewById(R.id.main_pager);
        ViewGroup dots = (ViewGroup) home.findViewById(R.id.viewGroup);
        Host.waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        // One indicator dot is added per slide, so two slides give two dots.
        assertEquals(2, dots.getChildCount());
        // The slide timer turns the pager from item 0 to item 1, and the dots then swap their
        // focused and plain backgrounds.
        Host.waitForTime(Duration.ofSeconds(1), () -> pager.getCurrentItem() == 1);
        assertEquals(R.drawable.indicator_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.indicator, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        View slide = pager.getChildAt(0).findViewById(R.id.image);
        // The slide's click listener is set only after its data arrives, so the test waits before
        // clicking.
        Host.waitFor(slide::hasOnClickListeners);
        slide.performClick();
        Intent web = Host.next(InformationWebActivity.class);
        assertEquals(MarketAPI.home_web, web.getStringExtra("link_url"));
    }

    @Test
    public void rowsOpenDetailTasksAndSharePanel() throws Exception {
        start();
        home.findViewById(R.id.above_title_r2).performClick();
        Host.next(DetailCreditActivity.class);
        home.findViewById(R.id.above_title_r3).performClick();
        Host.next(TasklActivity.class);
        home.findViewById(R.id.yq_img).performClick();
        // The share image starts a chooser that wraps the send intent.
        Intent chooser = Host.next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ExitApplication.shareTitle, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(ExitApplication.shareContents + " " + MarketAPI.home_web, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void failingRepliesShowMsgAndErrCode() throws Exception {
        // An unknown user (income: error 9002) and a server without slide list "1" (error 9010).
        ExitApplication.USER_ID = "999999";
        // Reaches into the runner's server by reflection and removes slide list "1", so the slide
        // request fails.
        Object slides = ReflectionHelpers.getField(ReflectionHelpers.getField(XiaohuaRunner.server(), "backend"), "slides");
        slides.getClass().getMethod("remove", String.class).invoke(slides, "1");
        start();
        // Both replies come back asynchronously, so the test waits for a toast and for the money
        // text to be set.
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && home.user_money.getText().length() > 0);
        // The toast is the slide error's message with its code appended. The failed income reply
        // leaves the amount empty, so only the unit 元 shows.
        assertEquals("没有该广告位err_code：9010", ShadowToast.getTextOfLatestToast());
        assertEquals("元", home.user_money.getText().toString());
    }

    @Test
    public void leavingHomeEndsItsSlideTimer() throws Exception {
        // Threads that exist before the screen starts are recorded, so the timer can be found as a
        // new thread.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<TabWidgetActivity> screen = Robolectric.buildActivity(TabWidgetActivity.class).setup();
        // A one-element array lets the lambda hand the found thread out.
        Thread[] timer = new Thread[1];
        Host.waitFor(() -> {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // A new thread running code of an inner class of HomeActivity is taken to be the
                // slide timer.
                if (!before.contains(t) && Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().startsWith(HomeActivity.class.getName() + "$"))) {
                    timer[0] = t;
                }
            }
            return timer[0] != null;
        });
        screen.pause().stop().destroy();
        // After destroy, the timer thread must end within a second.
        Host.waitForTime(Duration.ofSeconds(1), () -> !timer[0].isAlive());
    }
}
