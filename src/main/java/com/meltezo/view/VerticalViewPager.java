/*
 * Stacks adapter pages vertically, page i laid out at i times the view height, and shows them by
 * scrolling the view itself. onInterceptTouchEvent claims drags that are mostly vertical, and
 * onTouchEvent moves the scroll with the finger. On release, onTouchEvent picks a page by fling
 * direction or by the nearest offset. setCurrentItemInternal then repopulates the pages, and
 * smoothScrollTo starts the Scroller, which mSettleRunnable steps every 16 ms until it finishes.
 * mScrollState moves between idle, dragging and settling, and a set listener hears each change,
 * the scroll offsets and the page selections.
 */
package com.meltezo.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Pager whose pages are stacked vertically: a drag or fling up shows the next page, down the
 * previous one. Pages come from a PagerAdapter; the current page and its two neighbours are kept.
 */
public class VerticalViewPager extends android.view.ViewGroup {

	/**
	 * onPageScrolled comes from drag moves and settle frames, onPageSelected from
	 * setCurrentItemInternal, and onPageScrollStateChanged from setScrollState.
	 */
	public interface OnPageChangeListener {
		/**
		 * position 当前页面, positionOffset 偏移的比例, positionOffsetPixels 偏移的像素
		 */
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		/**
		 * Called as soon as a new page is chosen, before the scroll to it has finished.
		 */
		void onPageSelected(int position);

		/**
		 * state is one of the SCROLL_STATE_ constants; a state equal to the current one is not
		 * reported again.
		 */
		void onPageScrollStateChanged(int state);
	}

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	/**
	 * Upper bound in milliseconds of a settle scroll; smoothScrollTo also keeps every settle at
	 * 100 ms or more.
	 */
	private static final int MAX_SETTLE_DURATION = 600;
	/**
	 * Converted to pixels in init; a release must have moved farther than this for a fling to
	 * count.
	 */
	private static final int MIN_FLING_DISTANCE = 25; // dips
	/**
	 * Milliseconds between the settle frames that the runnable posts.
	 */
	private static final int FRAME_DELAY = 16;

	/** 一页：adapter给出的对象和它的位置 */
	static class ItemInfo {
		Object object;
		int position;
	}

	/**
	 * Instantiated pages, at most three: mCurItem and its neighbours. They are not kept in
	 * position order.
	 */
	private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private PagerAdapter mAdapter;
	/**
	 * Index of the current page; a finished settle leaves the scroll at mCurItem * height.
	 */
	private int mCurItem = 0;
	private OnPageChangeListener mOnPageChangeListener;
	private int mScrollState = SCROLL_STATE_IDLE;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private int mFlingDistance;
	private float mDownX;
	private float mDownY;
	/**
	 * Y of the previous move while dragging; its difference to the new Y is the scroll step.
	 */
	private float mLastMotionY;
	private boolean mIsBeingDragged = false;
	/**
	 * Set when a gesture first moves sideways past the slop, so the rest of it is left to the
	 * children until up or cancel.
	 */
	private boolean mIsUnableToDrag = false;

	/**
	 * One settle frame: it advances the Scroller, scrolls and reports the offset, then reposts
	 * itself until the Scroller is done, ending in the idle state.
	 */
	private Runnable mSettleRunnable = new Runnable() {
		@Override
		public void run() {
			// Once a drag has left the settling state, a frame still queued stops here.
			if (mScrollState != SCROLL_STATE_SETTLING) {
				return;
			}
			boolean more = mScroller.computeScrollOffset();
			scrollTo(0, mScroller.getCurrY());
			pageScrolled(mScroller.getCurrY());
			if (more && !mScroller.isFinished()) {
				postDelayed(this, FRAME_DELAY);
			} else {
				setScrollState(SCROLL_STATE_IDLE);
			}
		}
	};

	public VerticalViewPager(Context context) {
		super(context);
		init(context);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Touch slop and fling velocity limits come from ViewConfiguration; the fling distance is
	 * scaled by density, e.g. 25 dip at density 2 is 50 px.
	 */
	private void init(Context context) {
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mFlingDistance = (int) (MIN_FLING_DISTANCE * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * The old adapter destroys each of its pages inside one startUpdate/finishUpdate pair, and all
	 * children are removed before the new adapter's first pages are made.
	 */
	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.startUpdate(this);
			for (ItemInfo ii : mItems) {
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
			mAdapter.finishUpdate(this);
			mItems.clear();
			removeAllViews();
		}
		mAdapter = adapter;
		mCurItem = 0;
		scrollTo(0, 0);
		populate();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	/**
	 * Keeps the pages from mCurItem - 1 to mCurItem + 1 and drops the others.
	 */
	private void populate() {
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		int start = Math.max(0, mCurItem - 1);
		// With 5 pages and mCurItem 0 the range is 0 to 1; with mCurItem 4 it is 3 to 4. With no
		// pages end is -1, so nothing is made.
		int end = Math.min(count - 1, mCurItem + 1);
		mAdapter.startUpdate(this);
		// Walks backwards so that removing an entry does not skip the next one.
		for (int i = mItems.size() - 1; i >= 0; i--) {
			ItemInfo ii = mItems.get(i);
			if (ii.position < start || ii.position > end) {
				mItems.remove(i);
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
		}
		// Only missing positions are instantiated, so pages kept from before are reused unchanged.
		for (int position = start; position <= end; position++) {
			if (infoForPosition(position) == null) {
				ItemInfo ii = new ItemInfo();
				ii.position = position;
				ii.object = mAdapter.instantiateItem(this, position);
				mItems.add(ii);
			}
		}
		ItemInfo current = infoForPosition(mCurItem);
		if (current != null) {
			mAdapter.setPrimaryItem(this, mCurItem, current.object);
		}
		mAdapter.finishUpdate(this);
	}

	private ItemInfo infoForPosition(int position) {
		for (ItemInfo ii : mItems) {
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	/**
	 * Maps a child back to its page through the adapter's isViewFromObject; a child it does not
	 * recognise gets no page and is not laid out.
	 */
	private ItemInfo infoForChild(View child) {
		for (ItemInfo ii : mItems) {
			if (mAdapter.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the size the parent offers and gives every child exactly that size, so each page
		// fills the pager.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ItemInfo ii = infoForChild(child);
			if (ii != null) {
				// Page i sits i heights down, e.g. page 2 of an 800 px pager spans 1600 to 2400;
				// scrolling to 1600 shows it.
				int top = ii.position * height;
				child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// After a height change the scroll moves to mCurItem at the new height so the page stays
		// aligned; a running settle keeps its own path.
		if (h != oldh && mScrollState != SCROLL_STATE_SETTLING) {
			scrollTo(0, mCurItem * h);
		}
	}

	private void setScrollState(int newState) {
		if (mScrollState == newState) {
			return;
		}
		mScrollState = newState;
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrollStateChanged(newState);
		}
	}

	/**
	 * Splits a scroll Y into page and offset, e.g. 1000 px at height 800 gives position 1, 200 px,
	 * ratio 0.25. Nothing is reported before layout gives a height.
	 */
	private void pageScrolled(int scrollY) {
		int height = getHeight();
		if (height == 0 || mOnPageChangeListener == null) {
			return;
		}
		int position = scrollY / height;
		int offsetPixels = scrollY % height;
		mOnPageChangeListener.onPageScrolled(position, (float) offsetPixels / height, offsetPixels);
	}

	/**
	 * Makes item the current page, scrolling there; a new page is reported as selected at once.
	 */
	private void setCurrentItemInternal(int item, int velocity) {
		int count = mAdapter.getCount();
		item = Math.max(0, Math.min(count - 1, item));
		boolean changed = mCurItem != item;
		mCurItem = item;
		populate();
		smoothScrollTo(item * getHeight(), velocity);
		if (changed && mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(item);
		}
	}

	/**
	 * With a velocity the duration is 4 × 1000 × |dy| / |v| ms, e.g. 400 px at 4000 px/s gives 400
	 * ms. Without one it is proportional to the share of a page, e.g. half a page gives 300 ms.
	 * The result is held between 100 and 600 ms.
	 */
	private void smoothScrollTo(int y, int velocity) {
		int dy = y - getScrollY();
		if (dy == 0) {
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		int duration;
		if (velocity != 0) {
			duration = 4 * Math.round(1000f * Math.abs(dy) / Math.abs(velocity));
		} else {
			duration = MAX_SETTLE_DURATION * Math.abs(dy) / Math.max(1, getHeight());
		}
		duration = Math.max(100, Math.min(duration, MAX_SETTLE_DURATION));
		mScroller.startScroll(0, getScrollY(), 0, dy, duration);
		setScrollState(SCROLL_STATE_SETTLING);
		// Removing first keeps a single chain of frames even when a settle was already running.
		removeCallbacks(mSettleRunnable);
		postDelayed(mSettleRunnable, FRAME_DELAY);
	}

	/**
	 * Halts the Scroller where it is and drops the pending frame; the caller sets the next state.
	 */
	private void stopSettle() {
		if (mScrollState == SCROLL_STATE_SETTLING) {
			mScroller.abortAnimation();
			removeCallbacks(mSettleRunnable);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			mIsUnableToDrag = false;
			return false;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = mLastMotionY = ev.getY();
			mIsUnableToDrag = false;
			// 正在滑动时按下，接着拖动
			mIsBeingDragged = mScrollState == SCROLL_STATE_SETTLING;
			// Touching a settling page stops it and turns the touch into a drag at once.
			if (mIsBeingDragged) {
				stopSettle();
				setScrollState(SCROLL_STATE_DRAGGING);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && !mIsUnableToDrag) {
				float dx = Math.abs(ev.getX() - mDownX);
				float dy = Math.abs(ev.getY() - mDownY);
				// A drag starts only past the slop and when the move is more vertical than
				// horizontal, e.g. dy 20 and dx 5 with a slop of 16.
				if (dy > mTouchSlop && dy > dx) {
					startDrag(ev.getY());
				} else if (dx > mTouchSlop) {
					// 横向手势留给子View
					mIsUnableToDrag = true;
				}
			}
			break;
		default:
			break;
		}
		// Returning true hands the rest of the gesture to onTouchEvent.
		return mIsBeingDragged;
	}

	/**
	 * Also asks the parent not to intercept, so an enclosing scroller cannot take the gesture.
	 */
	private void startDrag(float y) {
		mIsBeingDragged = true;
		mLastMotionY = y;
		setScrollState(SCROLL_STATE_DRAGGING);
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			stopSettle();
			mDownX = ev.getX();
			mDownY = mLastMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				startDrag(ev.getY());
			}
			if (mIsBeingDragged) {
				// deltaY is positive when the finger moves up, which scrolls toward later pages.
				float deltaY = mLastMotionY - ev.getY();
				mLastMotionY = ev.getY();
				// The scroll is held between the first page and the top of the last page, e.g. 0
				// to 1600 for 3 pages of 800 px.
				int maxScroll = (mAdapter.getCount() - 1) * getHeight();
				int scrollY = (int) Math.max(0, Math.min(maxScroll, getScrollY() + deltaY));
				scrollTo(0, scrollY);
				pageScrolled(scrollY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				// Velocity is in px/s, capped at the system maximum.
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocity = (int) mVelocityTracker.getYVelocity();
				int height = Math.max(1, getHeight());
				int currentPage = getScrollY() / height;
				float pageOffset = (float) (getScrollY() % height) / height;
				int totalDelta = (int) (ev.getY() - mDownY);
				int nextPage;
				// A fling that travelled past mFlingDistance and beat the minimum velocity picks a
				// page by direction. Otherwise the nearest page wins: scrollY 1000 at height 800
				// is page 1 plus 0.25, which rounds to 1, while plus 0.6 rounds to 2.
				if (Math.abs(totalDelta) > mFlingDistance && Math.abs(velocity) > mMinimumVelocity) {
					// 向下甩回到上一页，向上甩到下一页
					nextPage = velocity > 0 ? currentPage : currentPage + 1;
				} else {
					nextPage = (int) (currentPage + pageOffset + 0.5f);
				}
				setCurrentItemInternal(nextPage, velocity);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				// A cancelled drag returns to the current page.
				setCurrentItemInternal(mCurItem, 0);
			}
			endDrag();
			break;
		default:
			break;
		}
		// Once pages exist every event is consumed, so the gesture keeps coming here.
		return true;
	}

	/**
	 * Clears the drag flags and recycles the tracker; the next event obtains a new one.
	 */
	private void endDrag() {
		mIsBeingDragged = false;
		mIsUnableToDrag = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the frame chain so no settle frame runs after the view leaves the window.
		removeCallbacks(mSettleRunnable);
		super.onDetachedFromWindow();
	}
}
