/*
 * A title bar that inflates R.layout.top_title into itself and holds a back button and a reload
 * button. The reload button starts invisible; setReload shows it, and tapping it reloads the
 * WebView given through setWebView. The one-argument constructor inflates nothing, so its button
 * fields stay null.
 */
package com.meltezo.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soldetec.xiaohua.R;

public class Top_title extends LinearLayout {
	 private RelativeLayout btn_download;
	 private RelativeLayout btn_back;
	 Activity activity;
	 private WebView webView;
	public WebView getWebView() {
		return webView;
	}


	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	public   Top_title(Context context, AttributeSet attrs) {

		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 
		mInflater.inflate(R.layout.top_title, this);
		
		 btn_download=(RelativeLayout)findViewById(R.id.layout_download_btn);
		 // INVISIBLE rather than GONE, so the button keeps its space in the bar.
		 btn_download.setVisibility(View.INVISIBLE);
		 
		 btn_back=(RelativeLayout)findViewById(R.id.layout_menu_btn);

		 btn_download.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
Log.d("测试Top_title","onClick");
				// setWebView must have been called before the first tap, or getWebView returns
				// null here.
				getWebView().reload();
			
			}
		});
	
	}


	public Top_title(Context context) {
		super(context);
	}


	public void setnobackbtn(){
		// GONE frees the back button's space in the layout.
		btn_back.setVisibility(View.GONE);
	}
	
	public void setReload(){
		btn_download.setVisibility(View.VISIBLE);

	}
}
