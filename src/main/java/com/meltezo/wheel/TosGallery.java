/*
 * Lays out only the adapter rows that fall near the view for the scroll position mScrollPos; row i
 * is centred when mScrollPos equals i * mItemHeight. Rows that scroll out move from mActiveViews
 * to mRecycledViews and go back to the adapter as convertView. onMeasure takes the row height from
 * one sample row and asks for three rows plus padding. Touches change mScrollPos through
 * setScrollPos. On release, fling or settleTo aims the Scroller at a row, mSettleRunnable steps
 * it, and endSettle makes that row the selection and calls the listener.
 */
package com.meltezo.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical gallery of adapter views, all of one height, with the selected one centred. A drag or
 * fling scrolls it; on release it settles on the nearest item, which becomes the selection, and
 * the end-fling listener is told. A tap on another row scrolls that row to the centre.
 */
public class TosGallery extends ViewGroup {

	/**
	 * Told when a drag or fling has settled on an item.
	 */
	public interface OnEndFlingListener {
		/**
		 * Called from endSettle after the selection is updated, so v.getSelectedItemPosition()
		 * gives the settled row.
		 */
		String onEndFling(TosGallery v);
	}

	/**
	 * Own params type so checkLayoutParams can tell the gallery's params from others; other params
	 * are converted through the copy constructor.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	/** 高度不固定时显示的行数 */
	private static final int DEFAULT_VISIBLE_ITEMS = 3;
	/**
	 * Milliseconds that settleTo takes to scroll to a row.
	 */
	private static final int SETTLE_DURATION = 250;
	private static final int FRAME_DELAY = 16;

	private SpinnerAdapter mAdapter;
	/**
	 * May be outside the adapter's range when set early; getSelectedItemPosition clamps it when
	 * read.
	 */
	private int mSelectedPosition = 0;
	private OnEndFlingListener mOnEndFlingListener;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private float mDownY;
	private float mLastMotionY;
	private boolean mIsBeingDragged = false;
	/**
	 * True while the settle runnable is animating; layoutItems then keeps mScrollPos instead of
	 * snapping it to the selection.
	 */
	private boolean mSettling = false;

	/** 滚动位置：第i项居中时为 i * mItemHeight */
	private int mScrollPos = 0;
	/**
	 * Height in px of every row, from the last onMeasure with items; while it is 0, layout and
	 * touch do nothing.
	 */
	private int mItemHeight = 0;
	/**
	 * Row last centred, used for the click sound; -1 means unknown, so the next change makes no
	 * sound.
	 */
	private int mLastCenterPosition = -1;

	/** 位置 -> 正在显示的子View */
	private SparseArray<View> mActiveViews = new SparseArray<View>();
	/**
	 * Rows no longer shown, offered to the adapter as convertView, taken from the end.
	 */
	private List<View> mRecycledViews = new ArrayList<View>();

	/**
	 * Any data change moves all shown rows to the recycle list and asks for layout, so rows are
	 * rebuilt from the new data.
	 */
	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			recycleAllViews();
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	/**
	 * Applies one Scroller frame through setScrollPos and reposts itself until the Scroller is
	 * done, then calls endSettle.
	 */
	private Runnable mSettleRunnable = new Runnable() {
		@Override
		public void run() {
			// stopSettle clears mSettling, so a frame still queued does nothing.
			if (!mSettling) {
				return;
			}
			boolean more = mScroller.computeScrollOffset();
			setScrollPos(mScroller.getCurrY());
			if (more && !mScroller.isFinished()) {
				postDelayed(this, FRAME_DELAY);
			} else {
				endSettle();
			}
		}
	};

	public TosGallery(Context context) {
		this(context, null);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor ends here; slop and fling limits come from ViewConfiguration.
	 */
	public TosGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Moves the data observer to the new adapter, stops any settle, resets the selection to 0 and
	 * drops all old rows, the recycle list too, since they came from the old adapter.
	 */
	public void setAdapter(SpinnerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		stopSettle();
		mSelectedPosition = 0;
		recycleAllViews();
		mRecycledViews.clear();
		requestLayout();
		invalidate();
	}

	public SpinnerAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnEndFlingListener(OnEndFlingListener listener) {
		mOnEndFlingListener = listener;
	}

	/**
	 * Centres the item at once. A position given before the adapter has items is kept and used
	 * once they come.
	 */
	public void setSelection(int position) {
		// Ending settle and drag makes layoutItems snap mScrollPos to the new selection; clearing
		// mLastCenterPosition keeps the next scroll step after the jump silent.
		stopSettle();
		mIsBeingDragged = false;
		mSelectedPosition = position;
		mLastCenterPosition = -1;
		requestLayout();
		invalidate();
	}

	/**
	 * Clamps into range, e.g. 9 with 5 items gives 4; with no items the stored value comes back as
	 * it is.
	 */
	public int getSelectedItemPosition() {
		int count = getCount();
		if (count == 0) {
			return mSelectedPosition;
		}
		return Math.max(0, Math.min(count - 1, mSelectedPosition));
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/**
	 * Scroll of the last row, e.g. 10 rows of 40 px give 360; 0 when empty.
	 */
	private int getMaxScroll() {
		return Math.max(0, getCount() - 1) * mItemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		if (count == 0) {
			setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
					getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
			return;
		}
		// obtainView registers the sample in mActiveViews, so layoutItems reuses it instead of
		// asking the adapter again.
		View sample = obtainView(getSelectedItemPosition());
		ViewGroup.LayoutParams lp = sample.getLayoutParams();
		int paddingH = getPaddingLeft() + getPaddingRight();
		int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, paddingH, lp.width);
		sample.measure(childWidthSpec, getChildHeightSpec(lp));
		// At least 1, so the divisions by mItemHeight never divide by zero. Rows of 40 px with 10
		// px padding at top and bottom ask for 140 px.
		mItemHeight = Math.max(1, sample.getMeasuredHeight());
		int width = sample.getMeasuredWidth() + paddingH;
		int height = mItemHeight * DEFAULT_VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/**
	 * A fixed row height is used exactly; match or wrap lets the row choose its own height.
	 */
	private int getChildHeightSpec(ViewGroup.LayoutParams lp) {
		if (lp.height >= 0) {
			return MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	/**
	 * Places the rows around the centre for the current scroll position; rows that leave the view
	 * are kept for reuse.
	 */
	private void layoutItems() {
		int count = getCount();
		if (count == 0 || mItemHeight == 0) {
			recycleAllViews();
			return;
		}
		// When idle, the scroll snaps to the clamped selection; during a drag or a settle it is
		// kept.
		if (!mIsBeingDragged && !mSettling) {
			mSelectedPosition = getSelectedItemPosition();
			mScrollPos = mSelectedPosition * mItemHeight;
		}
		int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int centerY = getPaddingTop() + innerHeight / 2;
		// Covers the view with one spare row at each end. E.g. mScrollPos 200, height 120 with no
		// padding and 40 px rows: centerY 60, first 140/40 - 1 = 2, last 260/40 + 1 = 7, clamped
		// to count - 1.
		int first = Math.max(0, (mScrollPos - centerY) / mItemHeight - 1);
		int last = Math.min(count - 1, (mScrollPos + getHeight() - centerY) / mItemHeight + 1);

		// Rows outside the range leave the view for the recycle list; walking backwards keeps
		// removeAt from skipping entries.
		for (int i = mActiveViews.size() - 1; i >= 0; i--) {
			int position = mActiveViews.keyAt(i);
			if (position < first || position > last) {
				View v = mActiveViews.valueAt(i);
				mActiveViews.removeAt(i);
				if (v.getParent() == this) {
					removeViewInLayout(v);
				}
				mRecycledViews.add(v);
			}
		}

		int childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
		for (int position = first; position <= last; position++) {
			View child = obtainView(position);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Only rows that are not yet children are added, and addViewInLayout adds them without
			// a new layout request.
			if (child.getParent() == null) {
				addViewInLayout(child, -1, lp, true);
			}
			// Width follows the row's params: a fixed width exactly, wrap at most the inner width,
			// otherwise exactly the inner width. Height is always the row height.
			if (lp.width >= 0) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
			} else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST);
			} else {
				childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
			}
			child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
			int childLeft = getPaddingLeft() + (innerWidth - child.getMeasuredWidth()) / 2;
			// Row position is centred when position * mItemHeight equals mScrollPos. E.g. centerY
			// 60, 40 px rows, mScrollPos 80: row 2's top is 40 and row 1's is 0.
			int childTop = centerY - mItemHeight / 2 + position * mItemHeight - mScrollPos;
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + mItemHeight);
		}
	}

	/** 取第position项的View：正在显示的直接用，否则由adapter生成（可复用移出的View） */
	private View obtainView(int position) {
		View view = mActiveViews.get(position);
		if (view != null) {
			return view;
		}
		// The last recycled view is offered as convertView; the adapter may reuse it or return
		// another view.
		View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(mRecycledViews.size() - 1);
		view = mAdapter.getView(position, convertView, this);
		// Rows without params get match-width, wrap-height defaults, because measuring and layout
		// read them.
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(generateDefaultLayoutParams());
		}
		mActiveViews.put(position, view);
		return view;
	}

	/**
	 * Moves every shown row to the recycle list and removes all children without a layout request.
	 */
	private void recycleAllViews() {
		for (int i = 0; i < mActiveViews.size(); i++) {
			mRecycledViews.add(mActiveViews.valueAt(i));
		}
		mActiveViews.clear();
		removeAllViewsInLayout();
	}

	/**
	 * Clamps to 0 through getMaxScroll and lays the rows out at once. A click plays when the
	 * nearest row changes: with 40 px rows, 59 is row 1 and 60 is row 2.
	 */
	private void setScrollPos(int scrollPos) {
		mScrollPos = Math.max(0, Math.min(getMaxScroll(), scrollPos));
		layoutItems();
		invalidate();
		// 滚过一项时发出点击声（需setSoundEffectsEnabled(true)）
		int center = (mScrollPos + mItemHeight / 2) / mItemHeight;
		if (mLastCenterPosition != -1 && center != mLastCenterPosition) {
			playSoundEffect(SoundEffectConstants.CLICK);
		}
		mLastCenterPosition = center;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastMotionY = ev.getY();
			// Touching while settling claims the gesture at once; onTouchEvent then gets the down
			// and stops the settle.
			mIsBeingDragged = mSettling;
			break;
		case MotionEvent.ACTION_MOVE:
			// Any vertical move past the slop takes the gesture from the rows.
			if (!mIsBeingDragged && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mIsBeingDragged = true;
				mLastMotionY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Until a row has been measured there is nothing to scroll, and the touch is not consumed.
		if (getCount() == 0 || mItemHeight == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopSettle();
			mDownY = mLastMotionY = y;
			// Click tracking starts from the selection, so the first row passed clicks.
			mLastCenterPosition = getSelectedItemPosition();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && Math.abs(y - mDownY) > mTouchSlop) {
				mIsBeingDragged = true;
				stopSettle();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mIsBeingDragged) {
				// A finger moving up lowers y and raises mScrollPos, bringing later rows to the
				// centre.
				setScrollPos(mScrollPos + (int) (mLastMotionY - y));
				mLastMotionY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityY = (int) mVelocityTracker.getYVelocity();
				// A fast release flings; a slow one settles on the nearest row, e.g. mScrollPos 70
				// with 40 px rows rounds to 2.
				if (Math.abs(velocityY) > mMinimumVelocity) {
					fling(velocityY);
				} else {
					settleTo(Math.round((float) mScrollPos / mItemHeight));
				}
			} else {
				// 点了别的行：把那一行滚到中间
				int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
				// A tap maps to a row by its distance from the centre: centerY 60, mScrollPos 80,
				// y 100, 40 px rows give (80 + 100 - 60) / 40 = 3.
				int tapped = Math.round((mScrollPos + y - centerY) / mItemHeight);
				// Taps outside the rows or on the selected row do nothing.
				if (tapped >= 0 && tapped < getCount() && tapped != getSelectedItemPosition()) {
					settleTo(tapped);
				}
			}
			mIsBeingDragged = false;
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				settleTo(Math.round((float) mScrollPos / mItemHeight));
			}
			mIsBeingDragged = false;
			releaseVelocityTracker();
			break;
		default:
			break;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void fling(int velocityY) {
		// The velocity is negated because a downward finger (positive) scrolls back. The fling's
		// end is rounded to a row and set as the new end, so it stops on a row.
		mScroller.fling(0, mScrollPos, 0, -velocityY, 0, 0, 0, getMaxScroll());
		int target = Math.round((float) mScroller.getFinalY() / mItemHeight);
		target = Math.max(0, Math.min(getCount() - 1, target));
		mScroller.setFinalY(target * mItemHeight);
		startSettle();
	}

	private void settleTo(int position) {
		// Clamped into range, then scrolled from the current position over SETTLE_DURATION ms.
		position = Math.max(0, Math.min(getCount() - 1, position));
		int dy = position * mItemHeight - mScrollPos;
		mScroller.startScroll(0, mScrollPos, 0, dy, SETTLE_DURATION);
		startSettle();
	}

	/**
	 * Removing before posting keeps a single chain of frames.
	 */
	private void startSettle() {
		mSettling = true;
		removeCallbacks(mSettleRunnable);
		postDelayed(mSettleRunnable, FRAME_DELAY);
	}

	private void stopSettle() {
		if (mSettling) {
			mScroller.abortAnimation();
			removeCallbacks(mSettleRunnable);
			mSettling = false;
		}
	}

	/** 停稳：最近的一项成为选中项，并通知监听器 */
	private void endSettle() {
		mSettling = false;
		// Rounded, then clamped through getSelectedItemPosition, e.g. mScrollPos 85 with 40 px
		// rows gives 2.
		mSelectedPosition = Math.round((float) mScrollPos / mItemHeight);
		mSelectedPosition = getSelectedItemPosition();
		// With mSettling cleared, layoutItems snaps mScrollPos exactly onto the new selection.
		layoutItems();
		invalidate();
		if (mOnEndFlingListener != null) {
			mOnEndFlingListener.onEndFling(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the frame chain once the view leaves the window.
		stopSettle();
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * Params of any other type are replaced through generateLayoutParams(p) when a view is added.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}
}
