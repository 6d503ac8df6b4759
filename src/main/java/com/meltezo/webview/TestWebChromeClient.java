package com.meltezo.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Wraps another WebChromeClient: progress and title go to it. Adds the openFileChooser overloads
 * that a page's file input calls; subclasses open the picker.
 */
public class TestWebChromeClient extends WebChromeClient {

	private WebChromeClient mWrappedClient;

	public TestWebChromeClient(WebChromeClient wrappedClient) {
		mWrappedClient = wrappedClient;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		mWrappedClient.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		mWrappedClient.onReceivedTitle(view, title);
	}

	//input标签没有capture、accept属性的调用方法
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		openFileChooser(uploadMsg, "");
	}

	//input标签没有capture属性调用方法
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
	}

	//input标签带有accept、capture属性调用方法
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		openFileChooser(uploadMsg, acceptType);
	}
}
