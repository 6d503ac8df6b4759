package com.meltezo;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** What the phone gives the app and Robolectric leaves out, and waiting for the server's replies. */
public final class Host {

    private Host() {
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
}
