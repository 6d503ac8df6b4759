package com.meltezo;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.meltezo.activity.LockActivity;
import com.meltezo.engine.InterctBackground;
import com.meltezo.service.DownloadImgService;
import com.meltezo.service.LockService;
import com.meltezo.service.myService;
import com.meltezo.util.BaseUtils;
import com.meltezo.view.LockView;
import com.soldetec.xiaohua.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** The lock screen as the phone brings it up: the user's tasks fetched and stored, then the screen turned off. */
public final class LockScreens {

    /** Clears what earlier tests left in the app's static state and signs user 100001 in. */
    public static void reset() {
        ExitApplication.webImageInfo_list_left = new ArrayList<>();
        ExitApplication.webImageInfo_list_right = new ArrayList<>();
        ExitApplication.db_list_left = new ArrayList<>();
        ExitApplication.db_list_right = new ArrayList<>();
        ExitApplication.currentShowBmpMap.clear();
        ExitApplication.nextShowBmpMap.clear();
        ExitApplication.shortcut_app_list.clear();
        LockView.mInstance = null;
        ExitApplication.USER_ID = "100001";
        BaseUtils.setSharedPreferences("user_id", "100001", RuntimeEnvironment.getApplication());
    }

    /** The app's background fetch of the user's tasks and the image download it starts, run to the end. */
    public static void loadTasks() throws Exception {
        new InterctBackground(RuntimeEnvironment.getApplication()).GetLockTask();
        runDownload();
    }

    /** Runs the image download that the fetch started, until it stops itself. */
    public static DownloadImgService runDownload() throws Exception {
        DownloadImgService service = Robolectric.buildService(DownloadImgService.class,
                waitForService(DownloadImgService.class)).create().get();
        Host.waitFor(() -> shadowOf(service).isStoppedBySelf());
        return service;
    }

    /** The screen goes off with the lock service running; the lock screen that comes up, or null. */
    public static LockActivity screenOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(LockService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Robolectric.buildService(myService.class, waitForService(myService.class)).create().startCommand(0, 1);
        Intent lock = shadowOf(app).getNextStartedActivity();
        return lock == null ? null : Robolectric.buildActivity(LockActivity.class, lock).setup().get();
    }

    /** Presses the lock icon and drags it onto the target (R.id.img_call, R.id.img_camera), or lifts it in place (0). */
    public static void dragLock(LockView lockView, int targetId) {
        View lock = lockView.findViewById(R.id.img_lock);
        float x = lock.getLeft() + lock.getWidth() / 2f, y = lock.getTop() + lock.getHeight() / 2f;
        View target = targetId == 0 ? lock : lockView.findViewById(targetId);
        float toX = target.getLeft() + target.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        lockView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lockView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
        lockView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A vertical swipe up over the pager, then the time for it to settle. */
    public static void swipeUp(View pager) {
        int x = pager.getWidth() / 2, from = pager.getHeight() * 3 / 4, to = pager.getHeight() / 4;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 5, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Intent waitForService(Class<?> service) throws Exception {
        Intent[] found = new Intent[1];
        Host.waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(service.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
