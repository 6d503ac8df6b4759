/*
 * A View that loads two drawables as mutable ARGB_8888 bitmaps and sizes itself to the offered
 * width by the first bitmap's height plus 110 pixels. It draws the first bitmap centred, with the
 * second placed at the top, just past the first one's right edge. onMeasure records width and
 * height, and onDraw uses them, so drawing depends on a measure pass having run first.
 */
package com.meltezo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.soldetec.xiaohua.R;

public class SysAppView extends View implements View.OnClickListener {
	Context mContext;
	Bitmap shortcut_empty;
	Bitmap close_green;
	private Matrix matrix;
	private int width, height;
	int textHeight;

	public SysAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initDrawable();
	}

	public void initDrawable() {
		shortcut_empty = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_shortcut_empty);
		// Copied as mutable because a Canvas can only wrap a mutable bitmap.
		shortcut_empty = shortcut_empty.copy(Bitmap.Config.ARGB_8888, true);
		close_green = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_close_green);
		close_green = close_green.copy(Bitmap.Config.ARGB_8888, true);
		
		Canvas canvas_shortcut_empty = new Canvas(shortcut_empty);

		matrix = new Matrix();
		matrix.setScale(0.5f, 0.5f);// 设置图像变低了，相除除以4
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size this pass measures, as set below. Drawing uses them.
		width = MeasureSpec.getSize(widthMeasureSpec);
		// For example, a bitmap 90 pixels high gives a view height of 200.
		height = shortcut_empty.getHeight() + 110;
		// a measure spec carries mode bits, only its size is a dimension
		this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), shortcut_empty.getHeight() + 110);
		System.out.println("shortcut_empty.getHeight() + 110 === "
				+ shortcut_empty.getHeight() + "110");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawShortcutEmpty(canvas);
		super.onDraw(canvas);
	}

	private void drawShortcutEmpty(Canvas canvas) {
		// Integer centring: with width 480, bitmap width 100, height 200 and bitmap height 90, the
		// bitmap is drawn at x 190, y 55.
		canvas.drawBitmap(
				shortcut_empty,
				width / 2 - shortcut_empty.getWidth() / 2,
				height / 2 - shortcut_empty.getHeight() / 2,
				null);
		// The x value is the first bitmap's right edge; in the example above that is 290, and y is
		// 0, the top of the view.
		canvas.drawBitmap(close_green, width / 2 - shortcut_empty.getWidth()
				/ 2 + shortcut_empty.getWidth(), 0, null);
		}

	@Override
	public void onClick(View arg0) {

	}
}
