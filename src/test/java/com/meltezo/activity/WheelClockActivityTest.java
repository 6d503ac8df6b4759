package com.meltezo.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.meltezo.host.XiaohuaRunner;
import com.meltezo.util.BaseUtils;
import com.soldetec.xiaohua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class WheelClockActivityTest {

    /** As the weather panel of the lock screen opens it when its second alarm time is tapped. */
    @Test
    public void okStoresThePickedTimeForItsAlarm() {
        WheelClockActivity.layout2_lastHourItem = 0;
        WheelClockActivity.layout2_lastMinuteItem = 0;
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WheelClockActivity.class).putExtra("layout", "Alarm_time_layout2");
        WheelClockActivity picker = Robolectric.buildActivity(WheelClockActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ClockSetttingActivityTest.tapNextRow(dialog.findViewById(R.id.wheel_month));
        ClockSetttingActivityTest.tapNextRow(dialog.findViewById(R.id.wheel_year));
        ClockSetttingActivityTest.tapNextRow(dialog.findViewById(R.id.wheel_year));
        dialog.findViewById(R.id.btn_ok).performClick();

        assertEquals("1:02", BaseUtils.getSharedPreferences("Alarm_time2", app));
        assertTrue(picker.isFinishing());
    }
}
