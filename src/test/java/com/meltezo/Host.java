package com.meltezo;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManagerGlobal;

import net.duohuo.dhroid.net.NetTask;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone gives the app and Robolectric leaves out, waiting for the server's replies, and the
 * screens the app opens.
 */
public final class Host {

    /** The activities that the app created in this test. */
    private static final List<Activity> screens = new ArrayList<Activity>();

    private Host() {
    }

    /** XiaohuaRunner calls this before each test: notes every activity that the app creates. */
    public static void watchScreens() {
        screens.clear();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                screens.add(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * XiaohuaRunner calls this after each test, as the phone ends a screen: the test's activities
     * that are still alive are destroyed (so they let go of the SMS handler and stop their clock
     * threads) and every window is removed, so that what the app's threads post later reaches no
     * window of the next test. The requests still on their way are waited for, so that no reply
     * reaches the next test's main looper.
     */
    public static void closeScreens() throws InterruptedException {
        ExecutorService requests = ReflectionHelpers.getStaticField(NetTask.class, "pool");
        if (requests != null) {
            requests.shutdown();
            requests.awaitTermination(10, TimeUnit.SECONDS);
            ReflectionHelpers.setStaticField(NetTask.class, "pool", null);
        }
        for (Activity activity : new ArrayList<Activity>(screens)) {
            ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
            if (controller != null) {
                controller.close();
            }
        }
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /** LocalActivityManager.startActivity (TabWidgetActivity's tabs) needs these two of the host. */
    public static void allowActivityGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Object thread = ReflectionHelpers.callStaticMethod(ActivityThread.class, "currentActivityThread");
        ReflectionHelpers.setField(thread, "mSystemContext", app.getBaseContext());
        PackageManager pm = app.getPackageManager();
        Object binder = ReflectionHelpers.getField(pm, "mPM");
        Class<?> ipm = Class.forName("android.content.pm.IPackageManager");
        ReflectionHelpers.setField(pm, "mPM", Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[]{ipm},
                (p, m, a) -> m.getName().equals("getSdkSandboxPackageName") ? "com.android.sdksandbox" : m.invoke(binder, a)));
    }

    /** Runs the main looper until the condition holds (a reply has been shown), for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /** Like waitFor, the main looper's clock going on by the step each round (timers, playback). */
    public static void waitForTime(Duration step, Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            return condition.call();
        });
    }

    /** A small file on disk (three bytes), e.g. a ring the app finds already downloaded. */
    public static File writeFile(String dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        return file;
    }

    /**
     * Waits until the app starts an activity and returns its intent. Screens and the application
     * record into one list, so this is the next activity any of them started.
     */
    public static Intent next() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits until the app starts an activity, checks which one, and returns its intent. */
    public static Intent next(Class<?> expected) throws Exception {
        Intent intent = next();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
