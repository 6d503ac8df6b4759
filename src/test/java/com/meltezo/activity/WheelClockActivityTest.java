package com.meltezo.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.meltezo.host.XiaohuaRunner;
import com.meltezo.util.BaseUtils;
import com.soldetec.xiaohua.R;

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

@RunWith(XiaohuaRunner.class)
public class WheelClockActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WheelClockActivity picker;

    @Before
    public void setUp() {
        WheelClockActivity.layout2_lastHourItem = 0;
        WheelClockActivity.layout2_lastMinuteItem = 0;
    }

    /** As the weather panel of the lock screen opens it when its second alarm time is tapped. */
    private Dialog pick() {
        Intent intent = new Intent(app, WheelClockActivity.class).putExtra("layout", "Alarm_time_layout2");
        picker = Robolectric.buildActivity(WheelClockActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void okStoresThePickedTimeForItsAlarm() {
        Dialog dialog = pick();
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
        tapPreviousRow(dialog.findViewById(R.id.wheel_month));
        dialog.findViewById(R.id.btn_cencel).performClick();
        pick().findViewById(R.id.btn_ok).performClick();
        assertEquals("1:00", BaseUtils.getSharedPreferences("Alarm_time2", app));

        ClockSetttingActivity screen = ClockSetttingActivityTest.open("Alarm_time_layout2");
        screen.cbx_open_clock.performClick();
        screen.btn_ok.performClick();
        assertEquals("01:00", BaseUtils.getSharedPreferences("Alarm_time2", app));

        dialog = pick();
        tapPreviousRow(dialog.findViewById(R.id.wheel_month));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("0:00", BaseUtils.getSharedPreferences("Alarm_time2", app));
    }
}
