/*
 * Drives the alarm setting screen under Robolectric and checks what its 确定, 取消 and back key leave
 * in shared preferences and in the returned result. Each screen edits one alarm. Wheels are moved
 * by real tap events, and the main looper is idled so their scrolling settles. The repeat and
 * custom-day popups are driven through their list rows. Several tests open a second screen for the
 * same alarm. They check that a screen left without saving passes none of its choices on, and that
 * a saved alarm reopens with its time and repeat.
 */
package com.meltezo.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meltezo.host.XiaohuaRunner;
import com.meltezo.util.BaseUtils;
import com.meltezo.wheel.WheelView;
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
    /**
     * The screen under test. Tests reassign it when they open a further screen, so helpers such as
     * untickTuesday act on whichever screen it holds at that moment.
     */
    private ClockSetttingActivity screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts on alarm 1's screen; tests about alarm 2 open their own.
        screen = open("Alarm_time_layout1");
    }

    /** The setting screen of an alarm, as the 闹钟 tab opens it ("Alarm_time_layout1" or "2"). */
    static ClockSetttingActivity open(String layout) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockSetttingActivity.class).putExtra("layout", layout);
        // setup() takes the activity through create, start and resume, so its wheels, buttons and
        // popups are usable when it is returned.
        return Robolectric.buildActivity(ClockSetttingActivity.class, intent).setup().get();
    }

    /** Taps the row below the wheel's centre, and lets the wheel settle on it. */
    static void tapNextRow(View wheel) {
        tapRow(wheel, 5 / 6f);
    }

    /** Taps the row above the wheel's centre, and lets the wheel settle on it. */
    static void tapPreviousRow(View wheel) {
        tapRow(wheel, 1 / 6f);
    }

    private static void tapRow(View wheel, float at) {
        // The touch point is mid-width at the given fraction of the height: 5/6 lies below the
        // centre row and 1/6 above it.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() * at;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap rather than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Half a second of main-looper time lets the wheel's scroll to the tapped row finish
        // before the caller reads or saves the value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Clicks a popup list row as a user would, passing the position as row, view index and id.
     */
    private void clickRow(android.widget.ListView list, int position) {
        // Idling first runs pending main-looper work, such as laying out a popup just shown, so
        // that getChildAt finds the row instead of returning null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void okStoresTimeCustomDaysAndSwitchAndReturnsThem() {
        // Starting from 00:00, one row down on the hour wheel and two on the minute wheel give
        // 01:02.
        tapNextRow(screen.mHourWheel);
        tapNextRow(screen.mMinutewheel);
        tapNextRow(screen.mMinutewheel);
        screen.rl_repeat.performClick();
        assertTrue(screen.repeat_PopupWindow.isShowing());
        // Row 2 of the repeat list is the custom choice, which opens the day list.
        clickRow(screen.clock_repeat_listView, 2);
        assertTrue(screen.custom_PopupWindow.isShowing());
        // All seven days start ticked. Toggling rows 1, 3, 4, 5 and 6 leaves rows 0 and 2, which
        // the label shows as 周一、周三.
        for (int day : new int[] {1, 3, 4, 5, 6}) {
            clickRow(screen.clock_custom_listView, day);
        }
        screen.btn_custom_ok.performClick();
        assertEquals("周一、周三", screen.tv_clockDate.getText().toString());
        screen.cbx_open_clock.performClick();
        screen.btn_ok.performClick();

        // 101 is the result code the screen sets on 确定, together with the time and the repeat
        // label.
        assertEquals(101, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("01:02", result.getStringExtra("clock_time1"));
        assertEquals("周一、周三", result.getStringExtra("clock_date1"));
        assertEquals("01:02", BaseUtils.getSharedPreferences("Alarm_time1", app));
        assertEquals("周一、周三", BaseUtils.getSharedPreferences("Alarm_time_layout1 clockDate", app));
        // Day keys are numbered from 1. Row 2 (Wednesday, still ticked) is stored as cbx_custom3,
        // and row 1 (Tuesday, unticked) as cbx_custom2.
        assertEquals("true", BaseUtils.getSharedPreferences("Alarm_time_layout1 cbx_custom3", app));
        assertEquals("false", BaseUtils.getSharedPreferences("Alarm_time_layout1 cbx_custom2", app));
        // The alarm switch is stored under a key without the layout prefix.
        assertEquals("true", BaseUtils.getSharedPreferences("cbx_clock1_switch", app));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelAndBackStoreNothing() {
        tapNextRow(screen.mHourWheel);
        screen.rl_repeat.performClick();
        // Row 1 of the repeat list is Monday to Friday, and the label shows it at once, before
        // anything is saved.
        clickRow(screen.clock_repeat_listView, 1);
        assertEquals("周一至周五", screen.tv_clockDate.getText().toString());
        screen.btn_cencel.performClick();
        assertTrue(screen.isFinishing());
        // Cancel must drop both the tapped hour and the chosen repeat.
        assertNull(BaseUtils.getSharedPreferences("Alarm_time1", app));
        assertNull(BaseUtils.getSharedPreferences("Alarm_time_layout1 clockDate", app));

        screen = open("Alarm_time_layout2");
        tapNextRow(screen.mHourWheel);
        // On alarm 2 the back key leaves the alarm unsaved, just as cancel does.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertNull(BaseUtils.getSharedPreferences("Alarm_time2", app));
    }

    /** 重复 → 自定义, Tuesday unticked, 确定. */
    private void untickTuesday() {
        screen.rl_repeat.performClick();
        clickRow(screen.clock_repeat_listView, 2);
        clickRow(screen.clock_custom_listView, 1);
        screen.btn_custom_ok.performClick();
    }

    @Test
    public void backDropsTheConfirmedCustomDaysAndLaterVisitsSaveAndCancel() {
        untickTuesday();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());

        // After custom days were confirmed and the screen was left with back, a fresh screen saved
        // untouched must still store every day, with Tuesday ticked.
        open("Alarm_time_layout1").btn_ok.performClick();
        assertEquals("每天", BaseUtils.getSharedPreferences("Alarm_time_layout1 clockDate", app));
        assertEquals("true", BaseUtils.getSharedPreferences("Alarm_time_layout1 cbx_custom2", app));
        screen = open("Alarm_time_layout1");
        screen.btn_cencel.performClick();
        assertTrue(screen.isFinishing());
    }

    /** Custom days confirmed on a screen that went away unsaved (e.g. turned): the next screen's buttons work. */
    @Test
    public void cancelAndOkWorkAfterAScreenLeftWithConfirmedCustomDays() {
        untickTuesday();
        // The previous screen is left without pressing any button, and the new screen must still
        // finish on cancel.
        screen = open("Alarm_time_layout1");
        screen.btn_cencel.performClick();
        assertTrue(screen.isFinishing());

        // This acts on the screen just cancelled; the new screen opened next must save only its
        // own state.
        untickTuesday();
        screen = open("Alarm_time_layout1");
        tapNextRow(screen.mHourWheel);
        screen.btn_ok.performClick();
        // One hour row from 00:00, with the minute untouched, gives 01:00. None of the earlier
        // screens' custom days may be saved.
        assertEquals("01:00", BaseUtils.getSharedPreferences("Alarm_time1", app));
        assertEquals("每天", BaseUtils.getSharedPreferences("Alarm_time_layout1 clockDate", app));
        assertEquals("true", BaseUtils.getSharedPreferences("Alarm_time_layout1 cbx_custom2", app));
    }

    @Test
    public void weekdaysChosenAfterCustomDaysRingMondayToFridayOnly() {
        untickTuesday();
        screen.rl_repeat.performClick();
        // Choosing weekdays after confirmed custom days replaces them: Tuesday (key 2) is back on,
        // and Saturday and Sunday (keys 6 and 7) are off.
        clickRow(screen.clock_repeat_listView, 1);
        screen.btn_ok.performClick();
        assertEquals("周一至周五", BaseUtils.getSharedPreferences("Alarm_time_layout1 clockDate", app));
        assertEquals("true", BaseUtils.getSharedPreferences("Alarm_time_layout1 cbx_custom2", app));
        assertEquals("false", BaseUtils.getSharedPreferences("Alarm_time_layout1 cbx_custom6", app));
        assertEquals("false", BaseUtils.getSharedPreferences("Alarm_time_layout1 cbx_custom7", app));
    }

    /**
     * Builds a fresh row view from the wheel's adapter and returns its text colour, so a test can
     * see which row is highlighted.
     */
    static int rowColor(WheelView wheel, int row) {
        return ((TextView) wheel.getAdapter().getView(row, null, wheel)).getCurrentTextColor();
    }

    /** Alarm 2 reopened: its stored time is highlighted, 00 can be picked, and the repeat stays. */
    @Test
    public void reopenedAlarmHighlightsAndKeepsItsTimeAndRepeat() {
        screen = open("Alarm_time_layout2");
        tapNextRow(screen.mHourWheel);
        tapNextRow(screen.mMinutewheel);
        screen.rl_repeat.performClick();
        clickRow(screen.clock_repeat_listView, 1);
        // Saves 01:01, Monday to Friday, for alarm 2.
        screen.btn_ok.performClick();

        screen = open("Alarm_time_layout2");
        // Row 1 of each wheel holds the stored 01, so both rows are drawn in blue.
        assertEquals(Color.BLUE, rowColor(screen.mHourWheel, 1));
        assertEquals(Color.BLUE, rowColor(screen.mMinutewheel, 1));
        assertEquals("周一至周五", screen.tv_clockDate.getText().toString());
        // One row up from 01 on the minute wheel picks 00, so the saved time is 01:00 and the
        // repeat stays Monday to Friday.
        tapPreviousRow(screen.mMinutewheel);
        screen.btn_ok.performClick();
        assertEquals("01:00", BaseUtils.getSharedPreferences("Alarm_time2", app));
        assertEquals("周一至周五", BaseUtils.getSharedPreferences("Alarm_time_layout2 clockDate", app));
    }
}
