/*
 * Stand-in for Umeng's FeedbackAgent (user feedback): startFeedbackActivity opens the user's mail
 * app (ACTION_SENDTO, mailto:) with the app's feedback as the subject.
 */
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class FeedbackAgent {

	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void startFeedbackActivity() {
		CharSequence appName = mContext.getApplicationInfo().loadLabel(
				mContext.getPackageManager());
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, appName + " 意见反馈");
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(intent);
	}
}
