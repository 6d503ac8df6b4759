/*
 * Tests what happens when a package is installed after the user has taken a download task on the
 * lock screen. setUp loads the tasks, turns the screen off, swipes up and drags the lock onto
 * img_call. After that, installing the task's package must send a retention report and credit the
 * user with task t102. Installing any other package must send nothing and leave the balance
 * unchanged.
 */
package com.meltezo.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.meltezo.Host;
import com.meltezo.LockScreens;
import com.meltezo.activity.LockActivity;
import com.meltezo.host.XiaohuaRunner;
import com.soldetec.xiaohua.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(XiaohuaRunner.class)
public class InstallReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        LockScreens.reset();
        LockScreens.loadTasks();
        // The swipe and the drag reach the download task before any install is broadcast.
        LockActivity lock = LockScreens.screenOff();
        LockScreens.swipeUp(lock.findViewById(R.id.v_view_pager));
        LockScreens.dragLock(lock.findViewById(R.id.lockView), R.id.img_call);
    }

    @Test
    public void installingTheTaskAppReportsTheTaskAndARetentionRecord() throws Exception {
        packageAdded("com.meltezo.partner");
        Host.waitFor(() -> retention().length() > 0);
        JSONObject report = retention().getJSONObject(0);
        assertEquals("100001", report.getString("user_id"));
        assertEquals("下载应用：小划伙伴", report.getString("app_package_name"));
        assertEquals("0", report.getString("action_type"));
        JSONObject user = XiaohuaRunner.server().user("100001");
        // The seed balance of 12.5 plus the task's 2元 reward gives 14.5, and t102 is added as the
        // second done task.
        assertEquals(14.5, user.getDouble("balance"), 0.001);
        assertEquals("t102", user.getJSONArray("done").getString(1));
    }

    @Test
    public void installingAnotherAppSendsNothing() throws Exception {
        packageAdded("com.example.other");
        // Leaves time for any stray report to reach the server before checking that none did.
        Thread.sleep(300);
        Host.waitFor(() -> true);
        assertEquals(0, retention().length());
        assertEquals(12.5, XiaohuaRunner.server().user("100001").getDouble("balance"), 0.001);
    }

    /**
     * The system's PACKAGE_ADDED broadcast to the receivers the manifest names for it (Robolectric
     * leaves the filter's "package" scheme out of its own registration).
     */
    private void packageAdded(String packageName) throws Exception {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        // Delivers the intent by calling onReceive on a new instance of each receiver the manifest
        // declares for it.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
        }
    }

    /**
     * Parses the reports the test server has recorded as a JSON array.
     */
    private static JSONArray retention() throws Exception {
        return new JSONArray(XiaohuaRunner.server().retentionReports());
    }
}
