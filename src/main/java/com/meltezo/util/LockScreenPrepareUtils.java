package com.meltezo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meltezo.ExitApplication;
import com.meltezo.bean.WebImageInfo_Left;
import com.meltezo.service.DownloadImgService;

import java.io.File;

/**
 * Gets the lock-screen images ready once the left tasks are stored and their images downloaded.
 * A stored left task's img_url is the local file name of its image in
 * DownloadImgService.getStorageDirectory().
 */
public class LockScreenPrepareUtils {

	/**
	 * Refills ExitApplication.push_list with the image files of the stored left tasks
	 * (ExitApplication.db_list_left) that exist on disk, in the tasks' order.
	 */
	public static void checkPushUrl() {
		ExitApplication.push_list.clear();
		if (ExitApplication.db_list_left == null) {
			return;
		}
		String dir = DownloadImgService.getStorageDirectory();
		for (WebImageInfo_Left info : ExitApplication.db_list_left) {
			String fileName = info.getImg_url();
			if (fileName == null || fileName.equals("")) {
				continue;
			}
			File file = new File(dir, fileName);
			if (file.exists() && !ExitApplication.push_list.contains(file)) {
				ExitApplication.push_list.add(file);
			}
		}
	}

	/**
	 * Decodes the files of ExitApplication.push_list into ExitApplication.nextShowBmpMap, keyed by
	 * the file name (the img_url of the task it belongs to). Files that do not decode are left out.
	 */
	public static void saveShowBmp() {
		ExitApplication.nextShowBmpMap.clear();
		for (File file : ExitApplication.push_list) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				ExitApplication.nextShowBmpMap.put(file.getName(), bitmap);
			}
		}
	}
}
