/*
 * Tests the wheel time picker that the lock screen's weather panel opens for alarm 2. The picker
 * shows a dialog in which the wheel_month wheel sets the hour and wheel_year sets the minute. OK
 * stores the time as H:MM under Alarm_time2 and finishes the picker. It shares row-tapping and
 * row-colour helpers with ClockSetttingActivityTest, because the alarm's own settings screen
 * writes the same preference.
 */
package com.meltezo.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.meltezo.host.XiaohuaRunner;
import com.meltezo.util.BaseUtils;
import com.meltezo.wheel.WheelView;
import com.soldetec.xiaohua.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.meltezo.activity.ClockSetttingActivityTest.tapNextRow;
import static com.meltezo.activity.ClockSetttingActivityTest.tapPreviousRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class WheelClockActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WheelClockActivity picker;

    @Before
    public void setUp() {
        // The last picked rows are static fields that outlive a picker instance, so resetting them
        // makes every test start both wheels at row 0.
        WheelClockActivity.layout2_lastHourItem = 0;
        WheelClockActivity.layout2_lastMinuteItem = 0;
    }

    /** As the weather panel of the lock screen opens it when its second alarm time is tapped. */
    private Dialog pick() {
        // The layout extra chooses which alarm's preference the picker writes.
        Intent intent = new Intent(app, WheelClockActivity.class).putExtra("layout", "Alarm_time_layout2");
        picker = Robolectric.buildActivity(WheelClockActivity.class, intent).setup().get();
        // The wheels live in a dialog the picker shows, not in the activity's own view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void okStoresThePickedTimeForItsAlarm() {
        Dialog dialog = pick();
        // From 0:00, one row down on the hour wheel and two on the minute wheel give 1:02, stored
        // without a leading zero on the hour.
        tapNextRow(dialog.findViewById(R.id.wheel_month));
        tapNextRow(dialog.findViewById(R.id.wheel_year));
        tapNextRow(dialog.findViewById(R.id.wheel_year));
        dialog.findViewById(R.id.btn_ok).performClick();

        assertEquals("1:02", BaseUtils.getSharedPreferences("Alarm_time2", app));
        assertTrue(picker.isFinishing());
    }

    /** A cancelled turn and an OK without a turn keep the stored time, which the alarm's own screen then keeps; 0 can be picked. */
    @Test
    public void cancelAndOkWithoutATurnKeepTheTime() {
        Dialog dialog = pick();
        tapNextRow(dialog.findViewById(R.id.wheel_month));
        dialog.findViewById(R.id.btn_ok).performClick();
        dialog = pick();
        // Turning the hour back toward 0 and then cancelling must not save anything, so 1:00 stays
        // stored.
        tapPreviousRow(dialog.findViewById(R.id.wheel_month));
        dialog.findViewById(R.id.btn_cencel).performClick();
        // OK pressed without touching the wheels keeps the stored 1:00.
        pick().findViewById(R.id.btn_ok).performClick();
        assertEquals("1:00", BaseUtils.getSharedPreferences("Alarm_time2", app));

        // The alarm's own settings screen writes the same preference in HH:MM form, turning 1:00
        // into 01:00 when its OK is pressed.
        ClockSetttingActivity screen = ClockSetttingActivityTest.open("Alarm_time_layout2");
        screen.cbx_open_clock.performClick();
        screen.btn_ok.performClick();
        assertEquals("01:00", BaseUtils.getSharedPreferences("Alarm_time2", app));

        dialog = pick();
        // Turning back one row from hour 1 reaches row 0, so 0:00 can be picked and is stored as
        // such.
        tapPreviousRow(dialog.findViewById(R.id.wheel_month));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("0:00", BaseUtils.getSharedPreferences("Alarm_time2", app));
    }

    /** Alarm 2 set to 23:50 on the 闹钟 tab: the panel's picker draws just 23 and 50 blue. */
    @Test
    public void highlightsTheStoredTimeOfAlarm2() {
        ClockSetttingActivity screen = ClockSetttingActivityTest.open("Alarm_time_layout2");
        // Sets 23:50 through the alarm's settings screen, which stores it in its own HH:MM form.
        turnTo(screen.mHourWheel, 23);
        turnTo(screen.mMinutewheel, 50);
        screen.btn_ok.performClick();
        assertEquals("23:50", BaseUtils.getSharedPreferences("Alarm_time2", app));

        Dialog dialog = pick();
        // Only the stored hour's row is drawn blue; no other row of the hour wheel is.
        assertEquals(Collections.singletonList(23), blueRows(dialog.findViewById(R.id.wheel_month)));
        assertEquals(Collections.singletonList(50), blueRows(dialog.findViewById(R.id.wheel_year)));
    }

    /** Puts the wheel on the row above the value, then taps the value's row as a user does. */
    private static void turnTo(WheelView wheel, int value) {
        // Stops one row short of the value and lets the wheel settle for 100 ms, so the final tap
        // selects the value's row as a user's tap would.
        wheel.setSelection(value - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tapNextRow(wheel);
    }

    /**
     * Collects, in row order, the index of every row whose colour
     * ClockSetttingActivityTest.rowColor reports as Color.BLUE.
     */
    private static List<Integer> blueRows(WheelView wheel) {
        List<Integer> rows = new ArrayList<>();
        for (int row = 0; row < wheel.getAdapter().getCount(); row++) {
            if (ClockSetttingActivityTest.rowColor(wheel, row) == Color.BLUE) {
                rows.add(row);
            }
        }
        return rows;
    }
}
