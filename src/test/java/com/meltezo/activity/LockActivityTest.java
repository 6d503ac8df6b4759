/*
 * Exercises the lock screen shown when the screen turns off. It covers the clock and date, the
 * task images with their left and right rewards per page, and dragging the lock to either side to
 * open a task page or unlock. It also covers the task report and the balance it changes, the
 * shortcut app menu, and the clock thread across pauses and time zone changes. Task rows are read
 * back from the DhDB store and balances from the runner's server, where user 100001 holds 12.5
 * before any report is paid. Each test starts from a reset lock state with tasks loaded and a
 * fresh lock screen.
 */
package com.meltezo.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.ExitApplication;
import com.meltezo.Host;
import com.meltezo.LockScreens;
import com.meltezo.bean.AppInfo;
import com.meltezo.bean.WebImageInfo_Left;
import com.meltezo.bean.WebImageInfo_Right;
import com.meltezo.host.XiaohuaRunner;
import com.meltezo.util.BaseUtils;
import com.meltezo.util.MarketAPI;
import com.meltezo.view.LockView;
import com.soldetec.xiaohua.R;

import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.IocContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class LockActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The lock screen under test; some tests replace it with a later one after the first has
     * ended.
     */
    private LockActivity lock;
    private LockView lockView;

    @Before
    public void setUp() throws Exception {
        // State is cleared, then tasks are loaded, then the screen is built, so the screen starts
        // with the loaded tasks.
        LockScreens.reset();
        LockScreens.loadTasks();
        lock = LockScreens.screenOff();
        lockView = lock.findViewById(R.id.lockView);
    }

    @Test
    public void screenOffShowsTimeStoredTaskImagesAndRewards() throws Exception {
        // The clock is filled in asynchronously, so the test waits for text.
        Host.waitFor(() -> text(R.id.tv_time).length() > 0);
        assertTrue(text(R.id.tv_time).matches("\\d\\d:\\d\\d"));
        // Only the month-and-day start of the date is compared with today.
        assertTrue(text(R.id.tv_date).startsWith(new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date())));
        ViewGroup pager = lock.findViewById(R.id.v_view_pager);
        // The first page shows a stored task image as a bitmap.
        assertTrue(((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        // Page one shows the news icon on the left shortcut, a left reward of 0.5 and a right
        // reward of 0.1. Each swipe up shows the next page's icon and rewards.
        assertEquals(R.drawable.icon_slide_news_n, background(R.id.img_call));
        assertEquals("￥0.5", text(R.id.tv_left_income));
        assertEquals("￥0.1", text(R.id.tv_right_income));

        LockScreens.swipeUp(pager);
        assertEquals(R.drawable.icon_action_download_n, background(R.id.img_call));
        assertEquals("￥2", text(R.id.tv_left_income));
        assertEquals("￥0.3", text(R.id.tv_right_income));
        LockScreens.swipeUp(pager);
        assertEquals("￥1", text(R.id.tv_left_income));
        assertEquals("￥0.2", text(R.id.tv_right_income));

        // A full press of the back key must not close the lock screen.
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(lock.isFinishing());
    }

    @Test
    public void lockSwitchedOffScreenOffShowsNothing() throws Exception {
        // With the lock switched off in preferences, turning the screen off shows no lock screen.
        BaseUtils.setSharedPreferences("IsOpenLock", "false", app);
        assertNull(LockScreens.screenOff());
    }

    @Test
    public void dragLeftOpensTheNewsPageOnceAndReportsTheTask() throws Exception {
        // Dragging to the left shortcut on page one opens the news page with the home link and
        // closes the lock.
        LockScreens.dragLock(lockView, R.id.img_call);
        Intent next = Host.next(InformationWebActivity.class);
        assertEquals(MarketAPI.home_web, next.getStringExtra("link_url"));
        assertTrue(lock.isFinishing());
        // Once the report is accepted, task t101's stored reward is cleared, and the balance grows
        // from 12.5 by 0.5 to 13.0.
        Host.waitFor(() -> "".equals(left("t101").task_money));
        assertEquals(13.0, XiaohuaRunner.server().user("100001").getDouble("balance"), 0.001);

        // a tap on the shortcut before the screen is gone opens nothing more
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A tap on the shortcut after the drag must start nothing more.
            lockView.findViewById(R.id.img_call).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dragRightUnlocksAndReportsTheTaskOnce() throws Exception {
        // Page two's right task is t202, worth 0.3.
        LockScreens.swipeUp(lock.findViewById(R.id.v_view_pager));
        LockScreens.dragLock(lockView, R.id.img_camera);
        assertTrue(lock.isFinishing());
        // Unlocking also broadcasts FinishApp.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "FinishApp".equals(i.getAction())));
        Host.waitFor(() -> "".equals(right("t202").task_money));
        // The balance grows from 12.5 by 0.3 to 12.8.
        assertEquals(12.8, XiaohuaRunner.server().user("100001").getDouble("balance"), 0.001);

        lock = LockScreens.screenOff();
        LockScreens.swipeUp(lock.findViewById(R.id.v_view_pager));
        // On a new lock screen, page two shows the done task's right reward as empty.
        assertEquals("", ((TextView) lock.findViewById(R.id.tv_right_income)).getText().toString());
    }

    @Test
    public void reportRefusedByTheServerChangesNothing() throws Exception {
        // t201, on the first page, was done before
        LockScreens.dragLock(lockView, R.id.img_camera);
        Host.waitFor(() -> ShadowLog.getLogsForTag("lockdbg").stream().anyMatch(l -> l.msg.contains("已经完成任务")));
        // A refused report leaves the reward in the store and in the in-memory right list, and
        // leaves the balance at 12.5.
        assertEquals("0.1", right("t201").task_money);
        assertEquals("0.1", ExitApplication.db_list_right.get(0).task_money);
        assertEquals(12.5, XiaohuaRunner.server().user("100001").getDouble("balance"), 0.001);
    }

    @Test
    public void lockPressShowsShortcutAppsAndATapLaunchesOne() throws Exception {
        ExitApplication.shortcut_app_list.add(installed("com.example.notes"));
        ExitApplication.shortcut_app_list.add(installed("com.example.music"));
        ShadowChoreographer.setPaused(true); // the lock's wave turns without end while the menu shows
        // With 0 as the target, the lock is pressed rather than dragged onto a shortcut, which
        // shows the app menu.
        LockScreens.dragLock(lockView, 0);
        assertEquals(View.VISIBLE, lockView.findViewById(R.id.menu).getVisibility());
        // The second menu icon uses the second shortcut app's icon, and the third slot stays
        // invisible because only two apps are listed.
        assertEquals(ExitApplication.shortcut_app_list.get(1).appicon, lockView.findViewById(R.id.icon_app2).getBackground());
        assertEquals(View.INVISIBLE, lockView.findViewById(R.id.icon_app3).getVisibility());

        lockView.findViewById(R.id.icon_app2).performClick();
        // installed() registered a launcher activity for the package, so the tap can start it.
        assertEquals("com.example.music", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(lock.isFinishing());

        Host.closeScreens(); // the app covers the lock screen, which ends
        // The next lock screen must show the menu again after the previous one ended from the
        // menu.
        LockView next = LockScreens.screenOff().findViewById(R.id.lockView);
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay()); // its first frame
        LockScreens.dragLock(next, 0);
        assertEquals(View.VISIBLE, next.findViewById(R.id.menu).getVisibility());
    }

    @Test
    public void comingBackToAPagePaysItsOwnTask() throws Exception {
        ViewGroup pager = lock.findViewById(R.id.v_view_pager);
        LockScreens.swipeUp(pager);
        LockScreens.swipeUp(pager);
        // The controller Robolectric keeps for the lock activity is read by reflection, so the
        // test can pause and resume it.
        ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(lock), "controller");
        screen.pause().resume(); // the weather panel's time picker opened and closed
        // After the pause, the third page's reward is still shown.
        assertEquals("￥1", text(R.id.tv_left_income));
        LockScreens.dragLock(lockView, R.id.img_call);
        // The drag pays the third page's task t103, so the balance goes from 12.5 to 13.5, while
        // page one's t101 keeps its 0.5.
        Host.waitFor(() -> "".equals(left("t103").task_money));
        assertEquals("0.5", left("t101").task_money);
        assertEquals(13.5, XiaohuaRunner.server().user("100001").getDouble("balance"), 0.001);
    }

    @Test
    public void pausedAndResumedScreenKeepsOneClockAndFollowsTheTimeZone() throws Exception {
        ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(lock), "controller");
        for (int i = 0; i < 3; i++) {
            // No resume may add another clock thread.
            screen.pause().resume();
        }
        // A real sleep lets threads started on resume run, so any extra clock thread would be
        // counted.
        Thread.sleep(1500);
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getEnclosingClass() == LockActivity.class).count());

        TimeZone zone = TimeZone.getDefault();
        try {
            // Kathmandu is offset by whole hours plus 45 minutes, so the minutes shown differ from
            // those of a whole-hour zone.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kathmandu"));
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            // After the broadcast, the lock clock must show the time in the new zone in the "hh :
            // mm" form.
            assertEquals(DateFormat.format("hh : mm", new Date()).toString(), text(R.id.lock_time));
        } finally {
            // Restores the default zone so later tests are not affected.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Registers a launcher activity for the package in Robolectric's package manager so that
     * starting it resolves. Returns a shortcut entry with a plain colour icon.
     */
    private AppInfo installed(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        AppInfo info = new AppInfo();
        info.packagename = packageName;
        info.appicon = new ColorDrawable(0xFF8BC34A);
        return info;
    }

    private String text(int id) {
        return ((TextView) lock.findViewById(id)).getText().toString();
    }

    private int background(int id) {
        return shadowOf(lockView.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static WebImageInfo_Left left(String taskId) {
        // Reads the stored left task row with this id; get(0) throws if no row matches.
        return IocContainer.getShare().get(DhDB.class).queryList(WebImageInfo_Left.class, ":task_id = ?", taskId).get(0);
    }

    private static WebImageInfo_Right right(String taskId) {
        // Reads the stored right task row with this id, the same way as for left tasks.
        return IocContainer.getShare().get(DhDB.class).queryList(WebImageInfo_Right.class, ":task_id = ?", taskId).get(0);
    }
}
