package com.meltezo.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.meltezo.host.XiaohuaRunner;
import com.meltezo.util.BaseUtils;
import com.soldetec.xiaohua.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class ClockSetttingActivityTest {

    private Application app;
    private ClockSetttingActivity screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ClockSetttingActivity.class).putExtra("layout", "Alarm_time_layout1");
        screen = Robolectric.buildActivity(ClockSetttingActivity.class, intent).setup().get();
    }

    /** Taps the row below the wheel's centre, and lets the wheel settle on it. */
    static void tapNextRow(View wheel) {
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() * 5 / 6f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void clickRow(android.widget.ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void okStoresTimeCustomDaysAndSwitchAndReturnsThem() {
        tapNextRow(screen.mHourWheel);
        tapNextRow(screen.mMinutewheel);
        tapNextRow(screen.mMinutewheel);
        screen.rl_repeat.performClick();
        assertTrue(screen.repeat_PopupWindow.isShowing());
        clickRow(screen.clock_repeat_listView, 2);
        assertTrue(screen.custom_PopupWindow.isShowing());
        for (int day : new int[] {1, 3, 4, 5, 6}) {
            clickRow(screen.clock_custom_listView, day);
        }
        screen.btn_custom_ok.performClick();
        assertEquals("周一、周三", screen.tv_clockDate.getText().toString());
        screen.cbx_open_clock.performClick();
        screen.btn_ok.performClick();

        assertEquals(101, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("01:02", result.getStringExtra("clock_time1"));
        assertEquals("周一、周三", result.getStringExtra("clock_date1"));
        assertEquals("01:02", BaseUtils.getSharedPreferences("Alarm_time1", app));
        assertEquals("周一、周三", BaseUtils.getSharedPreferences("Alarm_time_layout1 clockDate", app));
        assertEquals("true", BaseUtils.getSharedPreferences("Alarm_time_layout1 cbx_custom3", app));
        assertEquals("false", BaseUtils.getSharedPreferences("Alarm_time_layout1 cbx_custom2", app));
        assertEquals("true", BaseUtils.getSharedPreferences("cbx_clock1_switch", app));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelAndBackStoreNothing() {
        tapNextRow(screen.mHourWheel);
        screen.rl_repeat.performClick();
        clickRow(screen.clock_repeat_listView, 1);
        assertEquals("周一至周五", screen.tv_clockDate.getText().toString());
        screen.btn_cencel.performClick();
        assertTrue(screen.isFinishing());
        assertNull(BaseUtils.getSharedPreferences("Alarm_time1", app));
        assertNull(BaseUtils.getSharedPreferences("Alarm_time_layout1 clockDate", app));

        Intent intent = new Intent(app, ClockSetttingActivity.class).putExtra("layout", "Alarm_time_layout2");
        screen = Robolectric.buildActivity(ClockSetttingActivity.class, intent).setup().get();
        tapNextRow(screen.mHourWheel);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertNull(BaseUtils.getSharedPreferences("Alarm_time2", app));
    }
}
