/*
 * Tests the weather and alarm panel in the lock screen's sliding menu. Alarm 1 is stored as 07:30
 * on 周一至周五 before the screen turns off. The panel must show the server's city, three days of
 * weather with icons, tomorrow's date and both alarms. It must write each switch to preferences as
 * a string and open the wheel picker for alarm 2. A rebuilt lock screen whose preferences are
 * empty must store both switches as false.
 */
package com.meltezo.fragment;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meltezo.Host;
import com.meltezo.LockScreens;
import com.meltezo.activity.LockActivity;
import com.meltezo.activity.WheelClockActivity;
import com.meltezo.host.XiaohuaRunner;
import com.meltezo.util.BaseUtils;
import com.soldetec.xiaohua.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class WeatherFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LockActivity lock;

    @Before
    public void setUp() throws Exception {
        LockScreens.reset();
        BaseUtils.setSharedPreferences("Alarm_time1", "07:30", app);
        // The repeat days are stored under the alarm's layout name followed by " clockDate".
        BaseUtils.setSharedPreferences("Alarm_time_layout1 clockDate", "周一至周五", app);
        // The alarm values are written first, so the lock screen built here can show them.
        lock = LockScreens.screenOff();
    }

    @Test
    public void panelShowsCityThreeDaysAndAlarmsAndStoresTheSwitch() throws Exception {
        lock.getSlidingMenu().showMenu();
        // Waits for the third day's text, the last of the three, before checking any of the
        // weather.
        Host.waitFor(() -> text(R.id.tv_weather3).length() > 0);
        assertEquals("北京市", text(R.id.tv_city));
        assertEquals("晴", text(R.id.tv_weather1));
        assertEquals("多云", text(R.id.tv_weather2));
        assertEquals("阴", text(R.id.tv_weather3));
        assertEquals(R.drawable.weather_13, icon(R.id.img_weather1));
        assertEquals(R.drawable.weather_1, icon(R.id.img_weather2));
        assertEquals(R.drawable.weather_2, icon(R.id.img_weather3));
        // Builds tomorrow's label from the current clock. It takes 周, then the weekday character
        // at index DAY_OF_WEEK − 1, then month + 1 and the day. For example, Monday has
        // DAY_OF_WEEK 2, which gives index 1 (一), and month index 2 gives 3月.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals("周" + "日一二三四五六".charAt(tomorrow.get(Calendar.DAY_OF_WEEK) - 1) + " "
                + (tomorrow.get(Calendar.MONTH) + 1) + "月" + tomorrow.get(Calendar.DAY_OF_MONTH) + "日", text(R.id.tv_date2));
        assertEquals("07:30", text(R.id.Alarm_time1));
        assertEquals("周一至周五", text(R.id.tv_clock_date1));
        // Alarm 2 has no stored time or days, so the panel shows 00:00 and 每天.
        assertEquals("00:00", text(R.id.Alarm_time2));
        assertEquals("每天", text(R.id.tv_clock_date2));

        CheckBox clock1 = lock.findViewById(R.id.cbx_clock1_switch);
        assertFalse(clock1.isChecked());
        // Turning alarm 1 on stores "true", while alarm 2's switch is stored as "false".
        clock1.performClick();
        assertEquals("true", BaseUtils.getSharedPreferences("cbx_clock1_switch", app));
        assertEquals("false", BaseUtils.getSharedPreferences("cbx_clock2_switch", app));

        lock.findViewById(R.id.Alarm_time2).performClick();
        Intent picker = shadowOf(lock).getNextStartedActivity();
        assertEquals(WheelClockActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("Alarm_time_layout2", picker.getStringExtra("layout"));
    }

    @Test
    public void panelRebuiltWithTheLockScreenStoresTheSwitchesOff() throws Exception {
        // Wiping the app's xiaohua preferences first shows that the false values come from the
        // rebuilt panel, not from setUp.
        app.getSharedPreferences("xiaohua", Context.MODE_PRIVATE).edit().clear().commit();
        // Reads the controller that built the lock screen from its shadow, so that same activity
        // can be recreated.
        ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(lock), "controller");
        screen.recreate(); // the system rebuilds the screen and its panel, e.g. on rotation
        assertEquals("false", BaseUtils.getSharedPreferences("cbx_clock1_switch", app));
        assertEquals("false", BaseUtils.getSharedPreferences("cbx_clock2_switch", app));
    }

    private String text(int id) {
        return ((TextView) lock.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Returns the resource id the view's background drawable was loaded from, so icons can be
        // compared as R.drawable ids.
        return shadowOf(lock.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
