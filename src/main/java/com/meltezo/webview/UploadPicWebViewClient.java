/*
 * Logs each page load in a WebView, the start with its URL and favicon and the finish, then hands
 * both events on to the default WebViewClient behaviour.
 */
package com.meltezo.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UploadPicWebViewClient extends WebViewClient {

    private Context mContext;
    private final String TAG="UploadPicWebViewClient";

    public UploadPicWebViewClient(Context context){
        mContext=context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Favicon is often null when loading starts; concatenation then prints "null".
        Log.d(TAG, "URL地址:" + url + " Bitmap:" + favicon);
        super.onPageStarted(view, url, favicon);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        Log.i(TAG, "onPageFinished");
        super.onPageFinished(view, url);
    }

}
