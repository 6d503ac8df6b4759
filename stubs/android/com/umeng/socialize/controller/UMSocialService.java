/*
 * Stand-in for Umeng's UMSocialService (social sharing): holds the share title, content and target
 * url that OtherShere sets, and openShare shows Android's share chooser with them
 * (ACTION_SEND, text/plain). A later setShareContent replaces the earlier one.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

public class UMSocialService {

	private String mTitle;
	private String mContent;
	private String mUrl;

	public UMSocialService() {
	}

	public void setShareContent(String title, String content, String url) {
		mTitle = title;
		mContent = content;
		mUrl = url;
	}

	/**
	 * Opens the share chooser over the given activity. The flag is what the callers pass (false);
	 * the chooser needs nothing from it.
	 */
	public void openShare(Activity activity, boolean flag) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		send.putExtra(Intent.EXTRA_TEXT, mContent + " " + mUrl);
		activity.startActivity(Intent.createChooser(send, "分享到"));
	}
}
