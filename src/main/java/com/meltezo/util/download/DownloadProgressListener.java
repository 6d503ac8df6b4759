/*
 * Callback interface with one method that receives a download size as an int.
 */
package com.meltezo.util.download;

public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
