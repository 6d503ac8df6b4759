/*
 * Draws rows TEXT_SIZE*2 high around currentItem, each shifted by scrollOffset while a finger
 * drags. onTouchEvent gathers drag distance and, for every whole row height, moves the item
 * through moveBy and setCurrentItem, which clamps or wraps and calls the listeners; release snaps
 * to the nearest item. onMeasure and onDraw both reset the paint's size from TEXT_SIZE, so a
 * change shows at the next layout and draw.
 */
package com.meltezo.util.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel of text items (the birth-year picker). The current item sits in the middle row with the
 * label beside it; a vertical drag moves item by item and tells the changing listeners.
 */
public class WheelView extends View {

	/** 文字大小(px)，可在显示前改写 */
	public int TEXT_SIZE;

	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int ITEM_COLOR = 0xFF888888;
	private static final int VALUE_COLOR = Color.BLACK;
	private static final int BAND_COLOR = 0x3300A0E9;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;

	private Paint itemPaint;
	private Paint bandPaint;

	/** 手指拖动但还未换到下一项的距离 */
	private int scrollOffset = 0;
	private float lastTouchY;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 24sp in pixels: with scaledDensity 2.0 this is 48, so each row is 96 px.
		TEXT_SIZE = (int) (24 * context.getResources().getDisplayMetrics().scaledDensity);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextAlign(Paint.Align.LEFT);
		bandPaint = new Paint();
		bandPaint.setColor(BAND_COLOR);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollOffset = 0;
		// Width depends on the adapter's longest item, so a new adapter needs a new measure, not
		// only a redraw.
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		requestLayout();
		invalidate();
	}

	/**
	 * An index outside the items wraps round on a cyclic wheel and is ignored otherwise. A change
	 * is told to the changing listeners.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// The double modulo keeps negatives in range: with 10 items, -1 becomes 9 and 12
			// becomes 2.
			index = ((index % count) + count) % count;
		}
		// Listeners hear only real changes, and are called after currentItem already holds the new
		// value.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	/** 第index项的文字；非循环时越界为null */
	private String getItemText(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemPaint.setTextSize(TEXT_SIZE);
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		if (maxLength <= 0) {
			maxLength = 4;
		}
		// Room for the longest item plus two digit widths; with no adapter a four-digit item is
		// assumed.
		int width = (int) itemPaint.measureText("0") * (maxLength + 2) + getPaddingLeft() + getPaddingRight();
		if (label != null) {
			width += (int) itemPaint.measureText(label);
		}
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		itemPaint.setTextSize(TEXT_SIZE);
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		int centerX = getWidth() / 2;
		// 中间选中行的背景
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, bandPaint);

		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// Moves the baseline by half the ascent-to-descent span so the text is centred on the
		// row's middle rather than sitting above it.
		float baselineShift = -(fm.ascent + fm.descent) / 2;
		// One row beyond each visible edge, three each side for five rows, is drawn so rows
		// sliding in during a drag are already there.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset + baselineShift;
			float textWidth = itemPaint.measureText(text);
			float x = centerX - textWidth / 2;
			itemPaint.setColor(i == 0 ? VALUE_COLOR : ITEM_COLOR);
			canvas.drawText(text, x, y, itemPaint);
			if (i == 0 && label != null) {
				canvas.drawText(label, x + textWidth + TEXT_SIZE / 4, y, itemPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return false;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			scrollOffset = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += (int) (event.getY() - lastTouchY);
			lastTouchY = event.getY();
			// 往下拖出现前面的项，往上拖出现后面的项
			int steps = scrollOffset / itemHeight;
			// Integer division truncates toward zero: with 96 px rows an offset of 200 gives 2
			// steps and leaves 8, and -150 gives -1 and leaves -54.
			if (steps != 0) {
				scrollOffset -= steps * itemHeight;
				moveBy(-steps);
			}
			// At an end of a non-cyclic wheel the drag past it is dropped, so the first or last
			// item stays on the band.
			if (!isCyclic && ((currentItem == 0 && scrollOffset > 0)
					|| (currentItem == getItemsCount() - 1 && scrollOffset < 0))) {
				scrollOffset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手后停在最近的一项
			if (scrollOffset > itemHeight / 2) {
				// More than half a row dragged down, over 48 of 96 px, counts as one more item
				// back; less snaps back to the current one.
				moveBy(-1);
			} else if (scrollOffset < -itemHeight / 2) {
				moveBy(1);
			}
			scrollOffset = 0;
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	/** 移动若干项；非循环时停在两端 */
	private void moveBy(int items) {
		int target = currentItem + items;
		if (!isCyclic) {
			// Clamping here lets a drag that overshoots still land on the end item instead of
			// being ignored by setCurrentItem.
			target = Math.max(0, Math.min(getItemsCount() - 1, target));
		}
		setCurrentItem(target);
	}
}
