package com.meltezo.util;

import android.content.Context;

import java.io.File;

/**
 * The folders that hold downloaded rings: one for the rings the user picks from the list and one
 * for the surprise rings. Both sit in the app's external files folder (its internal files folder
 * when there is none) and are created when missing. Paths have no trailing "/"; callers add
 * "/" + file name.
 */
public class ClockFileUtils {

	private static final String NORMAL_DIR = "clock";
	private static final String SURPRISE_DIR = "surprise_clock";

	private Context context;

	public ClockFileUtils(Context context) {
		this.context = context;
	}

	public String getNomalStorageDirectory() {
		return getDirectory(NORMAL_DIR);
	}

	public String getSurpriseStorageDirectory() {
		return getDirectory(SURPRISE_DIR);
	}

	public boolean isFileExists(String dir, String name) {
		return new File(dir, name).exists();
	}

	/**
	 * @return the file's length in bytes, 0 when it does not exist
	 */
	public long getFileSize(String dir, String name) {
		File file = new File(dir, name);
		return file.exists() ? file.length() : 0;
	}

	private String getDirectory(String name) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		File dir = new File(root, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}
}
