package com.meltezo.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * Shows and hides the lock-screen menu with a short slide and fade.
 */
public class MenuAnimUnit {

	private static final long DURATION = 200;

	/**
	 * Makes the menu visible, sliding it up a little while it fades in.
	 */
	public static void startAnimIn(RelativeLayout menu) {
		menu.setVisibility(View.VISIBLE);
		menu.startAnimation(createAnim(0.2f, 0f, 0f, 1f));
	}

	/**
	 * Slides the menu down a little while it fades out, then hides it (INVISIBLE, as LockView
	 * hides it). A menu shown again before the end stays visible.
	 */
	public static void startAnimOut(final RelativeLayout menu) {
		final Animation anim = createAnim(0f, 0.2f, 1f, 0f);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (menu.getAnimation() == anim) {
					menu.setVisibility(View.INVISIBLE);
				}
			}
		});
		menu.startAnimation(anim);
	}

	private static Animation createAnim(float fromY, float toY, float fromAlpha, float toAlpha) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
		set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
		set.setDuration(DURATION);
		return set;
	}
}
