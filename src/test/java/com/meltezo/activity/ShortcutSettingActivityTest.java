/*
 * Tests the shortcut settings screen against two installed packages: a plain app and one flagged
 * FLAG_SYSTEM. Tapping an app in the list fills a slot, shows that slot's close mark and adds an
 * entry to the static ExitApplication.shortcut_app_list. The pick is also stored in preferences,
 * so reopening the screen brings the filled slots back. Tapping a filled slot or its close mark
 * empties it again.
 */
package com.meltezo.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.meltezo.ExitApplication;
import com.meltezo.Host;
import com.meltezo.bean.AppInfo;
import com.meltezo.host.XiaohuaRunner;
import com.meltezo.util.BaseUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class ShortcutSettingActivityTest {

    @Before
    public void setUp() {
        // The list is static application state that the asserts count, so each test starts it from
        // empty.
        ExitApplication.shortcut_app_list.clear();
        install("com.example.notes", "记事本", 0);
        // The FLAG_SYSTEM package is here so the test can check that the screen leaves it out of
        // its list.
        install("com.android.settings", "系统设置", ApplicationInfo.FLAG_SYSTEM);
    }

    /**
     * Registers the package with the shadow package manager, so the screen's scan of installed
     * apps finds it with the given label and flags.
     */
    private static void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private ShortcutSettingActivity open() throws Exception {
        ShortcutSettingActivity screen = Robolectric.buildActivity(ShortcutSettingActivity.class).setup().get();
        // The adapter appears only after the screen has loaded the apps, so rows are read only
        // once it is set.
        Host.waitFor(() -> screen.lv_app_list.getAdapter() != null);
        return screen;
    }

    /** Taps 记事本 in the list of apps. */
    private static void pickNotes(ShortcutSettingActivity screen) {
        // Finds the row by its name rather than by a fixed position, since the test does not fix
        // the list's order.
        for (int i = 0; i < screen.lv_app_list.getCount(); i++) {
            if (((AppInfo) screen.lv_app_list.getItemAtPosition(i)).appname.equals("记事本")) {
                screen.lv_app_list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void greenCrossEmptiesItsSlotForGoodAndLeavesTheSameAppInAnother() throws Exception {
        ShortcutSettingActivity screen = open();
        // Two taps put the same app into two slots.
        pickNotes(screen);
        pickNotes(screen);
        // Closing slot 1 must leave the copy in the other slot, which leaves one entry in the
        // shared list.
        screen.tv_close1.performClick();
        assertEquals(View.INVISIBLE, screen.tv_close1.getVisibility());
        assertEquals(1, ExitApplication.shortcut_app_list.size());
        // Reopening reloads the slots from storage, and slot 1 must stay empty rather than be
        // refilled from the other copy.
        screen = open();
        assertEquals(View.INVISIBLE, screen.tv_close1.getVisibility());
        // Two more taps fill the emptied slot and then slot 3, which brings the count to three.
        pickNotes(screen);
        pickNotes(screen);
        assertEquals(View.VISIBLE, screen.tv_close3.getVisibility());
        assertEquals(3, ExitApplication.shortcut_app_list.size());
    }

    @Test
    public void tappedAppFillsASlotThatComesBackAndEmptiesWhenTapped() throws Exception {
        ShortcutSettingActivity screen = open();
        int notes = -1;
        for (int i = 0; i < screen.lv_app_list.getCount(); i++) {
            AppInfo app = (AppInfo) screen.lv_app_list.getItemAtPosition(i);
            // The FLAG_SYSTEM package must never appear as a row.
            assertNotEquals("系统设置", app.appname);
            if (app.appname.equals("记事本")) {
                notes = i;
            }
        }
        screen.lv_app_list.performItemClick(null, notes, notes);
        assertEquals(View.VISIBLE, screen.tv_close1.getVisibility());
        // The pick is stored under appName1, so the reopened screen can show slot 1 as filled.
        assertEquals("记事本", BaseUtils.getSharedPreferences("appName1", screen));

        screen = open();
        assertEquals(View.VISIBLE, screen.tv_close1.getVisibility());
        assertEquals(View.INVISIBLE, screen.tv_close2.getVisibility());
        // Tapping the filled slot itself, not its close mark, also empties it and removes the app
        // from the shared list.
        screen.v_app1.performClick();
        assertEquals(View.INVISIBLE, screen.tv_close1.getVisibility());
        assertTrue(ExitApplication.shortcut_app_list.isEmpty());
    }
}
