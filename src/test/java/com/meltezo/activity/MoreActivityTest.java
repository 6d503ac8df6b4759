/*
 * Tests of MoreActivity's menu entries and of uploading a gallery picture as a wallpaper. tap
 * clicks an entry and returns the intent it started, or null if it started none. open builds the
 * started screen through Host.next. gallery adds a MediaStore row, and pick writes a real PNG at
 * that row's path and feeds the row's URI back as the result of the upload entry's picker request.
 * The upload tests then check the files through DownloadImgService and the WebImageInfo_Left and
 * WebImageInfo_Right rows in DhDB.
 */
package com.meltezo.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.meltezo.ExitApplication;
import com.meltezo.Host;
import com.meltezo.LockScreens;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(XiaohuaRunner.class)
public class MoreActivityTest {

    private MoreActivity more;

    @Before
    public void setUp() {
        more = Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    private Intent tap(View entry) {
        entry.performClick();
        return shadowOf(more).getNextStartedActivity();
    }

    /**
     * Host.next must find the given screen as the next started activity, or the build fails before
     * the screen is returned.
     */
    private <T extends Activity> T open(View entry, Class<T> screen) throws Exception {
        entry.performClick();
        return Robolectric.buildActivity(screen, Host.next(screen)).setup().get();
    }

    @Test
    public void entriesOpenTheirScreens() {
        assertEquals(AccountDetalActivity.class.getName(), tap(more.my_account).getComponent().getClassName());
        assertEquals(TasklActivity.class.getName(), tap(more.download_manager).getComponent().getClassName());
        assertEquals(SetActivity.class.getName(), tap(more.setting).getComponent().getClassName());
        assertEquals(FaqActivity.class.getName(), tap(more.user_guide).getComponent().getClassName());
        assertEquals(QuesionActivity.class.getName(), tap(more.faq).getComponent().getClassName());
        assertEquals(HistoryExchangeActivity.class.getName(), tap(more.txt_activity_exchanged).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), tap(more.about).getComponent().getClassName());
        // The board entry sends an ACTION_SENDTO intent instead of naming a component, so only its
        // action is compared.
        assertEquals(Intent.ACTION_SENDTO, tap(more.activity_board).getAction());
        // Checking for updates starts nothing (tap returns null). It only shows the up-to-date
        // toast.
        assertEquals(null, tap(more.check_update));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadedWallpaperReplacesTheEarlierOne() throws Exception {
        // After two different uploads, the first file is deleted and the second kept. Exactly one
        // left row has isNaviteUploadPic set, holding the second name, and the right table holds
        // one row with the same name.
        String first = pick(gallery("first.png"));
        String second = pick(gallery("second.png"));
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        assertFalse(DownloadImgService.isFileExists(first));
        assertTrue(DownloadImgService.isFileExists(second));
        DhDB db = IocContainer.getShare().get(DhDB.class);
        List<String> uploads = new ArrayList<String>();
        for (WebImageInfo_Left left : db.queryAll(WebImageInfo_Left.class)) {
            if (left.isNaviteUploadPic) {
                uploads.add(left.getImg_url());
            }
        }
        assertEquals(Arrays.asList(second), uploads);
        List<WebImageInfo_Right> right = db.queryAll(WebImageInfo_Right.class);
        assertEquals(1, right.size());
        assertEquals(second, right.get(0).getImg_url());
    }

    @Test
    public void samePictureAgainKeepsItsFile() throws Exception {
        // Picking the same URI twice returns the same stored name and does not delete that file.
        Uri uri = gallery("first.png");
        String first = pick(uri);
        assertEquals(first, pick(uri));
        assertTrue(DownloadImgService.isFileExists(first));
    }

    @Test
    public void pickWithoutAGalleryRowIsRefused() {
        tap(more.upload_wallpaper);
        Intent request = shadowOf(more).getNextStartedActivityForResult().intent;
        Uri gone = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999");
        shadowOf(more).receiveResult(request, Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals("选择图片文件出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startsAfterUploadsStoreEachTaskOnceAndPageTheUpload() throws Exception {
        // Uploads and simulated starts alternate. Afterwards each table holds four rows, screenOff
        // returns a lock screen, and the second upload is the last of the four entries in
        // db_list_left, at index 3.
        LockScreens.reset();
        LockScreens.loadTasks();
        pick(gallery("first.png"));
        nextStart();
        String second = pick(gallery("second.png"));
        nextStart();
        DhDB db = IocContainer.getShare().get(DhDB.class);
        assertEquals(4, db.queryAll(WebImageInfo_Left.class).size());
        assertEquals(4, db.queryAll(WebImageInfo_Right.class).size());
        assertNotNull(LockScreens.screenOff());
        assertEquals(4, ExitApplication.db_list_left.size());
        assertEquals(second, ExitApplication.db_list_left.get(3).getImg_url());
    }

    /** A new process: the login screen's start fetches the lock-screen data and downloads its images. */
    private void nextStart() throws Exception {
        // The flag is raised again before every simulated start, as LoginActivityTest's setUp does
        // before its first start.
        ExitApplication.GET_LOCK_SCREEN_DATA = true;
        Robolectric.buildActivity(LoginActivity.class).setup();
        LockScreens.runDownload();
    }

    /** Puts a small picture in the gallery; gives its URI. */
    private Uri gallery(String name) {
        // Only a name and a MIME type are given. pick reads back the DATA path that the resolver
        // assigns to the row.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        return more.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Picks the gallery's picture; gives the name it is stored under. */
    private String pick(Uri uri) throws Exception {
        // The path comes from the row's DATA column, and its folders are created because nothing
        // has written there yet.
        Cursor cursor = more.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        // A 4x4 ARGB picture is written as PNG. PNG ignores the quality value of 100.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // the gallery's file as its content is read (a ParcelFileDescriptor can't be closed on this JVM)
        shadowOf(more.getContentResolver()).registerInputStream(uri, new FileInputStream(path));
        // The upload entry must ask for ACTION_GET_CONTENT. Its result request is then answered
        // with RESULT_OK and the gallery URI, as a picker would answer it.
        assertEquals(Intent.ACTION_GET_CONTENT, tap(more.upload_wallpaper).getAction());
        Intent request = shadowOf(more).getNextStartedActivityForResult().intent;
        shadowOf(more).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        return DownloadImgService.ReNameImge(path);
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        // The About screen labels the version as 1.0.
        AboutActivity about = open(more.about, AboutActivity.class);
        assertEquals("版本号：1.0", about.version.getText().toString());
    }

    @Test
    public void guidePagesGoNextNextAndClose() throws Exception {
        // Each guide button moves one page forward. next1 shows page 2, next2 hides page 2 and
        // shows page 3, and next3 closes the guide.
        FaqActivity faq = open(more.user_guide, FaqActivity.class);
        faq.faq_next1.performClick();
        assertEquals(View.VISIBLE, faq.faq_Relativelayout2.getVisibility());
        faq.faq_next2.performClick();
        assertEquals(View.GONE, faq.faq_Relativelayout2.getVisibility());
        assertEquals(View.VISIBLE, faq.faq_Relativelayout3.getVisibility());
        faq.faq_next3.performClick();
        assertTrue(faq.isFinishing());
    }

    @Test
    public void questionsShowAndGoBack() throws Exception {
        // The question screen shows its title, and its left back arrow finishes it.
        QuesionActivity questions = open(more.faq, QuesionActivity.class);
        assertEquals("常见问题", questions.actionbar_text.getText().toString());
        questions.imageView1_left.performClick();
        assertTrue(questions.isFinishing());
    }
}
