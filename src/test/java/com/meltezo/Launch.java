/*
 * Simulates a cold start from the home screen. It asks the package manager for the app's
 * MAIN/LAUNCHER activity and builds it. It then builds each activity the previous one started,
 * until none is pending or ten have been built. The last one built is the screen reported: its
 * visible texts are printed depth-first, and its decor view is laid out at 480 by 800 pixels and
 * drawn into a PNG file.
 */
package com.meltezo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltezo.host.XiaohuaRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: what a phone does when the user taps the app's icon. Starts the stub server, launches
 * the manifest's MAIN/LAUNCHER activity, follows the activities it starts, then prints the screen
 * it reaches (activity and texts) and saves it as target/launch.png.
 * Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(XiaohuaRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Host.allowActivityGroup();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // found.get(0) throws if the manifest declares no launcher activity. setClassName makes
        // the intent explicit, so loadActivity can read its component.
        Intent intent = launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity shown = null;
        // The cap of ten stops a chain of screens that keep starting one another. For example, a
        // splash that starts a home screen that starts nothing gives two rounds, and shown ends as
        // the home screen.
        for (int i = 0; intent != null && i < 10; i++) {
            Activity activity = Robolectric.buildActivity(loadActivity(intent), intent).setup().get();
            Host.waitFor(() -> true);
            shown = activity;
            // A started activity is only recorded, not created, so each one is built by hand on
            // the next round; null ends the loop.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        View root = shown.getWindow().getDecorView();
        printTexts(root);
        // Without an exact measure and layout the decor view has no size and draws nothing into
        // the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value does not matter for lossless PNG. The target directory must
            // already exist, or opening the stream fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadActivity(Intent intent) throws ClassNotFoundException {
        // Works only for explicit intents; an intent without a component makes getComponent()
        // return null and throws here.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void printTexts(View view) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Also matches TextView subclasses such as buttons and edit fields; empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
