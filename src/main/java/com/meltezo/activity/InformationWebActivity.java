/*
 * Shows the web page named by the "link_url" extra in a WebView with JavaScript enabled, and lets
 * the page upload an image from the device. The WebView client's three-argument openFileChooser
 * launches an image-only chooser under request code SELECT_PIC_BY_PICK_PHOTO. The two-argument
 * overload keeps the page's callback in uploadFile. onActivityResult then passes the picked image,
 * or null, to that callback and clears it. The share panel is set up with the event title and
 * contents plus link_url, and btn_web_huodong opens it through click().
 */
package com.meltezo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.meltezo.ExitApplication;
import com.meltezo.util.OtherShere;
import com.meltezo.webview.TestWebChromeClient;
import com.soldetec.xiaohua.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMSocialService;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class InformationWebActivity extends BaseActivity {
	private WebView webView;
	@InjectView(id = R.id.actionbar_text)
	TextView actionbar_text;
	/**
	 * The click attribute routes taps on this button to click(View).
	 */
	@InjectView(id = R.id.btn_web_huodong, click = "click")
	Button btn_web_huodong;
	
	private OtherShere os;
	/**
	 * Read once in onCreate; it is both the URL loaded into the WebView and the link attached to
	 * every share target.
	 */
	String link_url;//解锁广告连接跳转
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shared_web_view);
		 actionbar_text.setText("小划解锁");

		PushAgent.getInstance(this).onAppStart();

		link_url=getIntent().getStringExtra("link_url");

		initView();
		// JavaScript is switched on before the page loads, so scripts run from the first load.
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebChromeClient(new TestWebChromeClient(new WebChromeClient()) {

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
				Log.d("lxf", "uploadFile= " + uploadFile + " acceptType= " + acceptType);
				// Kept until the picked image comes back in onActivityResult.
				InformationWebActivity.this.uploadFile = uploadFile;
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
				Log.d("lxf", "uploadFile= " + uploadFile + " acceptType= " + acceptType + " capture= " + capture);
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				InformationWebActivity.this.startActivityForResult(Intent.createChooser(intent, "请从相册选择要上传的图片"), SELECT_PIC_BY_PICK_PHOTO);
				openFileChooser(uploadFile);
			}

		});
		webView.loadUrl(link_url);

		//友盟分享
		UMSocialService mController = null;
		// A null controller is passed in, and the shared-panel controller is afterwards read from
		// os.mController.
		os=new OtherShere(mController);
		os.initialUM(ExitApplication.shareContents,InformationWebActivity.this);
		os.Circleshare(ExitApplication.huodongTitle, ExitApplication.huodongContents,this,link_url);
		os.WXshare(ExitApplication.huodongTitle, ExitApplication.huodongContents, this,link_url);
		os.QQzoneshare(ExitApplication.huodongTitle, ExitApplication.huodongContents, this,link_url);
		os.QQshare(ExitApplication.huodongTitle, ExitApplication.huodongContents, this,link_url);

	}

	

	/**
	 * Only btn_web_huodong is handled; any other id does nothing.
	 */
	public void click(View v) {
		switch (v.getId()) {
	
		
		case R.id.btn_web_huodong:
			os.mController.openShare(this, false);
			break;
		default:
			break;
		}

	}

	private void initView() {

		webView = (WebView) findViewById(R.id.webview);

	}

	
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}

	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	/**
	 * Request code for the image chooser; onActivityResult does not check it.
	 */
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

	/**
	 * Pending page callback for a file upload; null when no upload is waiting.
	 */
	ValueCallback<Uri> uploadFile;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is only read when the user actually picked something. requestCode is not checked
		// here. The page's callback gets the picked image, or null when none was picked.
		if (resultCode == RESULT_OK) {
			Log.d("lxf", "data= " + data.getData());
		}
		if (uploadFile != null) {
			uploadFile.onReceiveValue(resultCode == RESULT_OK ? data.getData() : null);
			// Cleared after delivery so a later activity result is not passed to a callback that
			// has already been answered.
			uploadFile = null;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	/**
	 * Starts the same image-only chooser as the WebView client's three-argument overload, under
	 * request code SELECT_PIC_BY_PICK_PHOTO, but does not store any callback itself.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
		Log.d("lxf", "uploadFile= " + uploadFile + " acceptType= " + acceptType + " capture= " + capture);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "请从相册选择要上传的图片"), SELECT_PIC_BY_PICK_PHOTO);
	}

	
}
