/*
 * Tests the alarm tab. It covers alarm times set through the setting screen, and surprise mode as
 * the default. It also covers the alarm that LockService raises, and the ring list with its
 * audition and download, plus the broadcast receiver's lifetime. setUp clears the static clock
 * flag and mounts external storage, so the ring folders from ClockFileUtils can be used;
 * openRingList must run before any test reads rows.
 */
package com.meltezo.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltezo.ExitApplication;
import com.meltezo.Host;
import com.meltezo.host.XiaohuaRunner;
import com.meltezo.service.LockService;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class ClockActivity2Test {

    private Application app;
    private String ring1;
    private ClockActivity2 clock;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Remote address of the first ring in the list, as the test server serves it.
        ring1 = XiaohuaRunner.server().baseUrl() + "files/ring1.mp3";
        // The flag is static, so a value left by an earlier test would let the IS_CLOCK assertion
        // pass without the tab setting it.
        ExitApplication.IS_CLOCK = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A surprise ring is on disk already, so only the ring list is fetched. */
    private void openRingList() throws Exception {
        Host.writeFile(new ClockFileUtils(app).getSurpriseStorageDirectory(), "old.mp3");
        clock = Robolectric.buildActivity(ClockActivity2.class).setup().get();
        clock.btn_close_surprise_clock.performClick();
        // The list is expected to show two rings; later tests use rows 0 and 1.
        Host.waitForTime(Duration.ofMillis(20), () -> clock.clock_listView.getChildCount() == 2);
    }

    private View row(int position) {
        // getChildAt counts only the rows on screen, which match list positions while the list is
        // not scrolled.
        return clock.clock_listView.getChildAt(position);
    }

    @Test
    public void alarmTimesShowDefaultsAndWhatTheSettingScreenReturns() {
        clock = Robolectric.buildActivity(ClockActivity2.class).setup().get();
        assertEquals("00:00", clock.tv_clock_time1.getText().toString());
        assertEquals("每天", clock.tv_clock_date2.getText().toString());

        clock.set_clock_time_layout2.performClick();
        // The alarm row opens the setting screen for a result, and the extra tells it which alarm
        // it is setting.
        Intent setting = shadowOf(clock).getNextStartedActivityForResult().intent;
        assertEquals(ClockSetttingActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals("Alarm_time_layout2", setting.getStringExtra("layout"));
        ClockSetttingActivity screen = Robolectric.buildActivity(ClockSetttingActivity.class, setting).setup().get();
        // One row down on the hour wheel turns the default 00:00 into 01:00.
        ClockSetttingActivityTest.tapNextRow(screen.mHourWheel);
        screen.btn_ok.performClick();
        // The result is handed back to the tab by hand, since the two screens are built
        // separately.
        shadowOf(clock).receiveResult(setting, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        assertEquals(102, shadowOf(screen).getResultCode());
        assertEquals("01:00", clock.tv_clock_time2.getText().toString());
        assertEquals("每天", clock.tv_clock_date2.getText().toString());
    }

    @Test
    public void surpriseModeIsTheDefaultAndFetchesTheSurpriseRings() throws Exception {
        clock = Robolectric.buildActivity(ClockActivity2.class).setup().get();
        assertEquals(View.VISIBLE, clock.close_surprise_clock_layout.getVisibility());
        assertEquals(View.GONE, clock.open_surprise_clock_layout.getVisibility());
        // The mode is kept in shared preferences as the string "true" or "false".
        assertEquals("true", BaseUtils.getSharedPreferences("surpriseModel", app));
        File surprise = new File(new ClockFileUtils(app).getSurpriseStorageDirectory(), "surprise1.mp3");
        // an alarm tab of an earlier test may still be fetching its own surprise ring
        Host.waitForTime(Duration.ofMillis(20),
                () -> "已为您更新好惊喜铃声！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())) && surprise.length() == 417);

        clock.btn_close_surprise_clock.performClick();
        assertEquals("false", BaseUtils.getSharedPreferences("surpriseModel", app));
        assertEquals(View.VISIBLE, clock.clock_listView.getVisibility());
        clock.open_surprise_clock_layout.performClick();
        assertEquals("true", BaseUtils.getSharedPreferences("surpriseModel", app));
        assertTrue(ExitApplication.IS_CLOCK);
    }

    /** The alarm rings in the mode the tab shows by default: its share link is the surprise ring's. */
    @Test
    public void alarmSharesTheSurpriseRingOfTheDefaultMode() throws Exception {
        clock = Robolectric.buildActivity(ClockActivity2.class).setup().get();
        String surprise = XiaohuaRunner.server().baseUrl() + "files/surprise1.mp3";
        // The preference holds the remote address of the surprise ring, which the share text below
        // must end with.
        Host.waitFor(() -> surprise.equals(BaseUtils.getSharedPreferences("Clock_surprise_Path", app)));
        BaseUtils.setSharedPreferences("Alarm_time1", "07:05", app);
        BaseUtils.setSharedPreferences("cbx_clock1_switch", "true", app);
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 7);
        now.set(Calendar.MINUTE, 5);
        // A Calendar set to 07:05 matches the saved alarm time, so checkClock should start the
        // punch-clock screen.
        Robolectric.setupService(LockService.class).checkClock(now);

        PunchClockActivity punch = Robolectric.buildActivity(PunchClockActivity.class, Host.next(PunchClockActivity.class)).setup().get();
        punch.findViewById(R.id.punch_button1).performClick();
        Intent send = shadowOf(punch).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the share prefix followed by the surprise ring's address.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(MarketAPI.weixin_sjfx + surprise));
    }

    /** Where decimals are written with a comma; the ring is fetched once. */
    @Test
    @Config(qualifiers = "de")
    public void ringListAuditionsAndDownloadsTheRingToUse() throws Exception {
        // Gives the shadow media player a 2000 ms length and no preparation delay for ring1's
        // address, so the audition can prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring1), new ShadowMediaPlayer.MediaInfo(2000, 0));
        openRingList();
        assertEquals("清晨鸟鸣", ((TextView) row(0).findViewById(R.id.clock_title)).getText().toString());
        // 834 bytes / 1024 = 0.814..., shown with two decimals as 0.81 kb.
        assertEquals("0.81 kb", ((TextView) row(0).findViewById(R.id.clock_text)).getText().toString());

        row(0).findViewById(R.id.clock_ting).performClick();
        ProgressBar audition = row(0).findViewById(R.id.audition_progressBar);
        Host.waitForTime(Duration.ofMillis(20), () -> audition.getProgress() > 0);
        Host.waitForTime(Duration.ofMillis(20),
                () -> audition.getProgress() == 0 && row(0).findViewById(R.id.clock_ting).isClickable());

        row(0).findViewById(R.id.clock_use).performClick();
        Host.waitForTime(Duration.ofMillis(20), () -> "0".equals(BaseUtils.getSharedPreferences("UseClockPosition", app)));
        File saved = new File(new ClockFileUtils(app).getNomalStorageDirectory(), "ring1.mp3");
        // 834 bytes is the size of ring1.mp3 on the test server.
        assertEquals(834, saved.length());
        assertEquals(saved.getPath(), BaseUtils.getSharedPreferences("Clock_Path", app));
        // Clock_Path holds the local file, and Clock_Common_Path holds the address it came from.
        assertEquals(ring1, BaseUtils.getSharedPreferences("Clock_Common_Path", app));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.img_current_use_clock).getVisibility());
        // Counts the log lines of tag "lxf" naming ring1's address; exactly one means a single
        // fetch.
        assertEquals(1, ShadowLog.getLogsForTag("lxf").stream().filter(log -> log.msg.equals("getMp3_url= " + ring1)).count());
    }

    /** The tab listens for the surprise-ring update while it shows, once, and not once it is left. */
    @Test
    public void tabListensForTheSurpriseUpdateOnlyWhileItShows() {
        Intent update = new Intent("com.example.meltezo_download_suprise_clock_action_action");
        ActivityController<ClockActivity2> tab = Robolectric.buildActivity(ClockActivity2.class).setup();
        // A pause then resume must not leave two receivers: exactly one is expected.
        tab.pause().resume();
        assertEquals(1, shadowOf(app).getReceiversForIntent(update).size());
        tab.pause();
        // Once paused, no receiver for the update action remains.
        assertFalse(shadowOf(app).hasReceiverForIntent(update));
    }

    @Test
    public void ringAlreadyOnDiskIsUsedAtOnce() throws Exception {
        File saved = Host.writeFile(new ClockFileUtils(app).getNomalStorageDirectory(), "ring2.mp3");
        openRingList();
        row(1).findViewById(R.id.clock_use).performClick();
        // The ring is already on disk, so no download runs and idling the looper is enough.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", BaseUtils.getSharedPreferences("UseClockPosition", app));
        assertEquals(saved.getPath(), BaseUtils.getSharedPreferences("Clock_Path", app));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.img_current_use_clock).getVisibility());
        // Choosing row 1 clears the mark on row 0.
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.img_current_use_clock).getVisibility());
    }

    @Test
    public void failedDownloadSaysTryAgain() throws Exception {
        openRingList();
        // the rings' folder cannot be written: a file stands where it should be
        File folder = new File(new ClockFileUtils(app).getNomalStorageDirectory());
        // delete() only removes an empty folder. If it returns false the assertion fails instead
        // of testing the download.
        assertTrue(folder.delete() && folder.createNewFile());
        row(0).findViewById(R.id.clock_use).performClick();
        Host.waitForTime(Duration.ofMillis(20), () -> "下载出错,请重试！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the failed download the preference must not record row 0 as the ring in use.
        assertFalse("0".equals(BaseUtils.getSharedPreferences("UseClockPosition", app)));
    }
}
