/*
 * Draws the gallery's rows, then over them a filled band with a 2 px line at its top and bottom,
 * marking the centred row.
 */
package com.meltezo.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Hour/minute wheel: a TosGallery with a band marking the centred (selected) row.
 */
public class WheelView extends TosGallery {

	private static final int BAND_COLOR = 0x2200A0E9;
	private static final int LINE_COLOR = 0xFF00A0E9;

	/**
	 * Band fill and border line paints, made once in init, so drawing makes no new objects.
	 */
	private Paint mBandPaint;
	private Paint mLinePaint;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mBandPaint = new Paint();
		mBandPaint.setColor(BAND_COLOR);
		mLinePaint = new Paint();
		mLinePaint.setColor(LINE_COLOR);
		mLinePaint.setStrokeWidth(2);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the band lies over them.
		super.dispatchDraw(canvas);
		if (getChildCount() == 0) {
			return;
		}
		// 选中行的上下边界：中间一行子View的高度
		int itemHeight = getChildAt(0).getHeight();
		// Same centre as TosGallery's layout, so the band lines up with the centred row; e.g.
		// height 140 with 10 px padding gives 70.
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		int top = centerY - itemHeight / 2;
		int bottom = top + itemHeight;
		canvas.drawRect(0, top, getWidth(), bottom, mBandPaint);
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
	}
}
