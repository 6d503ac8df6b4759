/*
 * Drives LockService.checkClock with fixed clock times and stored alarm preferences, then checks
 * what it did: which file the static media player plays, the music volume, and the
 * PunchClockActivity it starts with the alarm time. Each ringing test then presses a button on
 * that screen to check sharing, stopping the ring, restoring the volume and closing. setUp clears
 * the static player and the IS_CLOCK flag before every test, since both outlive a test.
 */
package com.meltezo.service;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.meltezo.ExitApplication;
import com.meltezo.Host;
import com.meltezo.activity.PunchClockActivity;
import com.meltezo.host.XiaohuaRunner;
import com.meltezo.util.BaseUtils;
import com.meltezo.util.ClockFileUtils;
import com.meltezo.util.MarketAPI;
import com.soldetec.xiaohua.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class LockServiceTest {

    private Application app;
    private AudioManager audio;
    private LockService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static state carries over between tests, so a player left from an earlier test would
        // break the null checks here.
        LockService.mediaPlayer = null;
        ExitApplication.IS_CLOCK = false;
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A known starting volume of 5: the first test expects it saved as currentVolume, and the
        // second expects it back after the ring raised it to the maximum.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        service = Robolectric.setupService(LockService.class);
    }

    /** A ring file on disk that the media player can play. */
    private static String ring(String dir, String name) throws Exception {
        File file = Host.writeFile(dir, name);
        // Registers the file with the shadow player as 60000 ms long with no preparation delay, so
        // a player given this path can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return file.getPath();
    }

    /** 2024-01-01 is a Monday. */
    private static Calendar at(int day, int hour, int minute) {
        Calendar now = Calendar.getInstance();
        // Seconds are set to 0, but the milliseconds keep the current time's value.
        now.set(2024, Calendar.JANUARY, day, hour, minute, 0);
        return now;
    }

    private void set(String key, String value) {
        BaseUtils.setSharedPreferences(key, value, app);
    }

    private PunchClockActivity punchScreen(String time) throws Exception {
        Intent punch = Host.next(PunchClockActivity.class);
        // The service must have started this screen with the alarm's time as the time extra.
        // Building the activity from that same intent lets the screen see what the service sent.
        assertEquals(time, punch.getStringExtra("time"));
        return Robolectric.buildActivity(PunchClockActivity.class, punch).setup().get();
    }

    @Test
    public void dueAlarmRingsItsRingAndSharingStopsIt() throws Exception {
        String path = ring(new ClockFileUtils(app).getNomalStorageDirectory(), "ring1.mp3");
        set("Clock_Path", path);
        set("Clock_Common_Path", "http://host/files/ring1.mp3");
        set("Alarm_time1", "07:05");
        set("cbx_clock1_switch", "true");
        set("Alarm_time_layout1 clockDate", "周一至周五");

        // Day 1 is a Monday, at exactly 07:05, which falls within alarm 1's stored days, so the
        // alarm is due.
        service.checkClock(at(1, 7, 5));
        assertEquals("5", BaseUtils.getSharedPreferences("currentVolume", app));
        assertTrue(LockService.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(path), shadowOf(LockService.mediaPlayer).getDataSource());

        PunchClockActivity screen = punchScreen("07:05");
        assertEquals("07:05", ((android.widget.TextView) screen.findViewById(R.id.tv_clock_tiem)).getText().toString());
        screen.findViewById(R.id.punch_button1).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ExitApplication.clockShareTitle, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(ExitApplication.clockShareContents + " " + MarketAPI.weixin_sjfx + "http://host/files/ring1.mp3",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing stops and clears the ring but leaves the screen open.
        assertNull(LockService.mediaPlayer);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void surpriseRingPlaysAndTheStopButtonRestoresTheVolumeAndCloses() throws Exception {
        ExitApplication.IS_CLOCK = true;
        String path = ring(new ClockFileUtils(app).getSurpriseStorageDirectory(), "surprise1.mp3");
        set("Alarm_time2", "22:30");
        set("cbx_clock2_switch", "true");

        // Day 6 is a Saturday, and alarm 2 has no stored days. With IS_CLOCK set, the ring comes
        // from the surprise directory and the volume goes to the stream's maximum.
        service.checkClock(at(6, 22, 30));
        assertEquals(DataSource.toDataSource(path), shadowOf(LockService.mediaPlayer).getDataSource());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        PunchClockActivity screen = punchScreen("22:30");
        screen.findViewById(R.id.punch_button2).performClick();
        assertNull(LockService.mediaPlayer);
        // 5 is the volume set in setUp, saved before the ring raised it.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(screen.isFinishing());
    }

    /** The alarm screen lifts the keyguard while it shows and puts it back once it is closed. */
    @Test
    public void closedAlarmScreenPutsTheKeyguardBack() {
        KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
        ActivityController<PunchClockActivity> punch = Robolectric.buildActivity(PunchClockActivity.class).setup();
        // Setting up the screen is enough to disable the keyguard, without any alarm.
        assertFalse(shadowOf(keyguard).isEnabled());
        punch.get().findViewById(R.id.punch_button2).performClick();
        punch.pause().stop().destroy();
        assertTrue(shadowOf(keyguard).isEnabled());
    }

    @Test
    public void alarmThatIsOffOrNotDueOnItsDayStaysSilent() {
        set("Alarm_time1", "7:05");
        set("cbx_clock1_switch", "false");
        // The switch is off, so even a Monday at the alarm's time stays silent.
        service.checkClock(at(1, 7, 5));

        set("cbx_clock1_switch", "true");
        set("Alarm_time_layout1 clockDate", "周一、周三");
        set("Alarm_time_layout1 cbx_custom2", "false");
        // Day 2 is a Tuesday, outside the days now stored for alarm 1, so this check stays silent
        // too.
        service.checkClock(at(2, 7, 5));

        assertNull(LockService.mediaPlayer);
        // Neither check may start the punch screen or leave a player behind.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
