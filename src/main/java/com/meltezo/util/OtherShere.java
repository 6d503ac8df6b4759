package com.meltezo.util;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

/**
 * Sets up the share panel: the text, title and link that mController.openShare offers for
 * WeChat moments, WeChat, QQ zone and QQ.
 */
public class OtherShere {

	public UMSocialService mController;

	/**
	 * Uses the given share service, or a new one when it is null.
	 */
	public OtherShere(UMSocialService mController) {
		if (mController == null) {
			mController = new UMSocialService();
		}
		this.mController = mController;
	}

	/**
	 * Sets the default share text, used until a platform setup gives a title and link.
	 */
	public void initialUM(String content, Activity activity) {
		mController.setShareContent(null, content, null);
	}

	/** 微信朋友圈 */
	public void Circleshare(String title, String content, Activity activity, String url) {
		mController.setShareContent(title, content, url);
	}

	/** 微信好友 */
	public void WXshare(String title, String content, Activity activity, String url) {
		mController.setShareContent(title, content, url);
	}

	/** QQ空间 */
	public void QQzoneshare(String title, String content, Activity activity, String url) {
		mController.setShareContent(title, content, url);
	}

	/** QQ好友 */
	public void QQshare(String title, String content, Activity activity, String url) {
		mController.setShareContent(title, content, url);
	}
}
