/*
 * Tests the background fetch of lock screen tasks for a stored user. Opening the login screen and
 * running the download must store three left and three right task records in the DhDB database.
 * Each task image must be saved to the storage directory under its renamed file. The fetch must
 * also fill the in-memory lists and image map, send the data-update broadcast and clear
 * GET_LOCK_SCREEN_DATA. Fetching a second time must not add records.
 */
package com.meltezo.engine;

import com.meltezo.ExitApplication;
import com.meltezo.LockScreens;
import com.meltezo.activity.LoginActivity;
import com.meltezo.bean.WebImageInfo_Left;
import com.meltezo.bean.WebImageInfo_Right;
import com.meltezo.host.XiaohuaRunner;
import com.meltezo.service.DownloadImgService;

import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.IocContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class InterctBackgroundTest {

    /**
     * The database comes from the shared IoC container, so the test reads exactly what the app
     * wrote.
     */
    private final DhDB db = IocContainer.getShare().get(DhDB.class);

    @Before
    public void setUp() {
        LockScreens.reset();
        // Set here so the first test can see the fetch clear it.
        ExitApplication.GET_LOCK_SCREEN_DATA = true;
    }

    @Test
    public void startWithAStoredUserFetchesTasksStoresThemAndDownloadsTheirImages() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        LockScreens.runDownload();

        List<WebImageInfo_Left> left = db.queryAll(WebImageInfo_Left.class);
        assertEquals(3, left.size());
        assertEquals("t102", left.get(1).task_id);
        // ReNameImge turns the image URL into the stored file name. The second task's img_url
        // holds that name, not the URL itself.
        String name = DownloadImgService.ReNameImge(XiaohuaRunner.server().baseUrl() + "files/green.png");
        assertEquals(name, left.get(1).img_url);
        for (WebImageInfo_Left task : left) {
            assertNotNull(task.bmp_byteArray);
            assertTrue(new File(DownloadImgService.getStorageDirectory(), task.img_url).exists());
        }
        assertEquals(3, db.queryAll(WebImageInfo_Right.class).size());
        assertEquals("com_example_meltezo_lock_screen_date_update_action",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals(3, ExitApplication.db_list_left.size());
        assertEquals(3, ExitApplication.db_list_right.size());
        assertTrue(ExitApplication.nextShowBmpMap.containsKey(name));
        assertFalse(ExitApplication.GET_LOCK_SCREEN_DATA);
    }

    @Test
    public void fetchingAgainStoresNoTaskTwice() throws Exception {
        LockScreens.loadTasks();
        // Two loads in a row must leave the same three records in each table.
        LockScreens.loadTasks();
        assertEquals(3, db.queryAll(WebImageInfo_Left.class).size());
        assertEquals(3, db.queryAll(WebImageInfo_Right.class).size());
    }
}
