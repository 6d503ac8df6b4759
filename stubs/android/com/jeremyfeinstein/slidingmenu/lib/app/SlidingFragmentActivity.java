/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity: a support-v4 FragmentActivity
 * whose window shows a SlidingMenu. setContentView(View) puts the view as the menu's content and
 * setBehindContentView inflates a layout as the menu's behind view, so its views (and fragments
 * put into them) are found like any other. The back key closes an open menu.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.setContent(view);
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
			return mSlidingMenu.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}
}
