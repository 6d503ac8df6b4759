/*
 * Stand-in for the SlidingMenu library's SlidingMenu: a view group holding the content ("above")
 * view and the menu ("behind") view. The menu is hidden at first; it slides in from the right in
 * mode RIGHT (from the left otherwise), as wide as this view less the behind offset, pushing the
 * content aside, with the shadow drawn along the menu's inner edge. A horizontal swipe towards
 * the inside that starts within the edge margin (TOUCHMODE_MARGIN; anywhere in other touch modes)
 * opens it, following the finger; a swipe back, a tap on the content left visible or the back key
 * closes it. showMenu() opens it at once.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlidingMenu extends ViewGroup {

	private static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_MARGIN = 0;

	/** Width of the edge margin in which a swipe may start, in dp. */
	private static final int MARGIN_DP = 48;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	private View mAbove;
	private View mBehind;
	private int mMode = LEFT;
	private int mBehindOffset;
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private OnOpenListener mOpenListener;
	private OnOpenedListener mOpenedListener;

	/** How far the menu is in: 0 hidden, 1 fully shown. */
	private float mOffset;
	private boolean mMenuShowing;
	private boolean mOpenNotified;

	private final int mTouchSlop;
	private final int mMargin;
	private float mDownX;
	private float mDownY;
	private float mStartOffset;
	/** The touch began where a drag may start (or, menu open, on the content left visible). */
	private boolean mTracking;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMargin = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density);
	}

	/** Puts the view as the content, above the menu. */
	public void setContent(View view) {
		if (mAbove != null) {
			removeView(mAbove);
		}
		mAbove = view;
		addView(view);
	}

	/** Puts the view as the menu, behind the content. */
	public void setMenu(View view) {
		if (mBehind != null) {
			removeView(mBehind);
		}
		mBehind = view;
		addView(view, 0);
		applyOffset();
	}

	public void setMode(int mode) {
		mMode = mode;
		requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getContext().getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getContext().getDrawable(resId);
		invalidate();
	}

	/** The shadow's width in pixels. */
	public void setShadowWidth(int width) {
		mShadowWidth = width;
		invalidate();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void showMenu() {
		open();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	/** -1 when the content moves left to let the menu in (mode RIGHT), 1 when it moves right. */
	private int direction() {
		return mMode == RIGHT ? -1 : 1;
	}

	private void notifyOpen() {
		if (!mOpenNotified) {
			mOpenNotified = true;
			if (mOpenListener != null) {
				mOpenListener.onOpen();
			}
		}
	}

	private void open() {
		notifyOpen();
		setOffset(1);
		if (!mMenuShowing) {
			mMenuShowing = true;
			if (mOpenedListener != null) {
				mOpenedListener.onOpened();
			}
		}
	}

	private void close() {
		setOffset(0);
		mMenuShowing = false;
		mOpenNotified = false;
	}

	private void setOffset(float offset) {
		mOffset = Math.max(0, Math.min(1, offset));
		applyOffset();
	}

	private void applyOffset() {
		int menuWidth = getMenuWidth();
		float shift = mOffset * menuWidth;
		if (mAbove != null) {
			mAbove.setTranslationX(direction() * shift);
		}
		if (mBehind != null) {
			mBehind.setTranslationX(direction() * (shift - menuWidth));
			mBehind.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mAbove != null) {
			mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
		if (mBehind != null) {
			mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset),
					MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (mAbove != null) {
			mAbove.layout(0, 0, width, height);
		}
		if (mBehind != null) {
			int menuWidth = mBehind.getMeasuredWidth();
			int left = mMode == RIGHT ? width - menuWidth : 0;
			mBehind.layout(left, 0, left + menuWidth, height);
		}
		applyOffset();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadowDrawable != null && mShadowWidth > 0 && mOffset > 0) {
			// Along the edge between the content and the menu, over the menu.
			int edge = (int) (mMode == RIGHT ? getWidth() - mOffset * getMenuWidth()
					: mOffset * getMenuWidth());
			if (mMode == RIGHT) {
				mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			} else {
				mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			}
			mShadowDrawable.draw(canvas);
		}
	}

	/** Whether a touch going down at x may start a drag, or (menu open) close the menu. */
	private boolean canTrack(float x) {
		if (mMenuShowing) {
			return true;
		}
		if (mTouchModeAbove != TOUCHMODE_MARGIN) {
			return true;
		}
		return mMode == RIGHT ? x >= getWidth() - mMargin : x <= mMargin;
	}

	/** Whether x lies on the part of the content that an open menu leaves visible. */
	private boolean onVisibleContent(float x) {
		return mMode == RIGHT ? x < getWidth() - getMenuWidth() : x > getMenuWidth();
	}

	private void down(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mStartOffset = mOffset;
		mDragging = false;
		mTracking = canTrack(mDownX);
	}

	/** Starts the drag once the finger has gone past the slop sideways, opening or closing. */
	private void checkDragStart(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// Towards the inside of the screen opens, the other way closes.
		float opening = dx * direction();
		boolean wanted = mMenuShowing ? opening < 0 : opening > 0;
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && wanted) {
			mDragging = true;
			if (!mMenuShowing) {
				notifyOpen();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			// An open menu keeps the content it pushed aside from being touched.
			return mMenuShowing && onVisibleContent(mDownX);
		case MotionEvent.ACTION_MOVE:
			if (mTracking && !mDragging) {
				checkDragStart(ev);
			}
			return mDragging;
		default:
			mTracking = false;
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			return mTracking;
		case MotionEvent.ACTION_MOVE:
			if (!mTracking) {
				return false;
			}
			if (!mDragging) {
				checkDragStart(ev);
			}
			if (mDragging && getMenuWidth() > 0) {
				float dx = ev.getX() - mDownX;
				setOffset(mStartOffset + dx * direction() / getMenuWidth());
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mTracking) {
				return false;
			}
			mTracking = false;
			if (mDragging) {
				// A quarter of the way from where it started is enough to open or close.
				if (mStartOffset == 0 ? mOffset > 0.25f : mOffset > 0.75f) {
					open();
				} else {
					close();
				}
			} else if (mMenuShowing && onVisibleContent(mDownX)) {
				close();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			if (mDragging) {
				if (mStartOffset == 0) {
					close();
				} else {
					open();
				}
			}
			return true;
		default:
			return mTracking;
		}
	}

	/** The back key closes an open menu. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mMenuShowing) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				close();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
