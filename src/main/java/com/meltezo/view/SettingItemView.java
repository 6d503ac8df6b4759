/*
 * A RelativeLayout row built in code from styled XML attributes: a background image plus a left
 * and a right text that share one text size. The attribute-set constructor reads the attributes by
 * index, creates the three children and makes the row its own click listener. Clicks are forwarded
 * to a registered CustomListener together with the integer id read from the attributes. The
 * one-argument constructor creates no children, so setLeftText and setRightText would throw
 * NullPointerException on such an instance.
 */
package com.meltezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldetec.xiaohua.R;

public class SettingItemView extends RelativeLayout implements View.OnClickListener{
	
	private CustomListener customListener = null;
	/**
	 * Passed to the listener so that one listener can tell several rows apart; it is 0 when the
	 * attribute is absent.
	 */
	private int msiv_id = 0;
	private Drawable mBackground = null;
	private String leftText = "";
	private String rightText = "";
	private int leftTextColor = 0;
	private int rightTextColor = 0;
	private float mTextSize = 20;
	private ImageView mBackgroundView = null;
	private TextView leftTv;
	private TextView rightTv;
	
	public interface CustomListener{
		void onCuscomClick(View v,int viewId);
	}
	
	public SettingItemView(Context context) {
		super(context);
	}

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.SettingItemView);
		// Attributes are read by position in R.styleable.SettingItemView (0 and 2 to 7), so these
		// indices must match the declared attribute order.
		mBackground = array.getDrawable(2);
		// In pixels, as getDimension gives it; defaults to 20sp when the attribute is absent.
		mTextSize = array.getDimension(7, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
		leftText = array.getString(3);
		rightText = array.getString(4);
		leftTextColor = array.getColor(5, Color.BLACK);
		rightTextColor = array.getColor(6, Color.BLACK);
		msiv_id = array.getInt(0, 0);
		
		leftTv = new TextView(context);
		// The unit is pixels because mTextSize is already in pixels; passing SP would scale it a
		// second time.
		leftTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		leftTv.setTextColor(leftTextColor);
		leftTv.setText(leftText);
		leftTv.setGravity(Gravity.LEFT);
		leftTv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		rightTv = new TextView(context);
		rightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		rightTv.setTextColor(rightTextColor);
		rightTv.setText(rightText);
		rightTv.setGravity(Gravity.RIGHT);
		rightTv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		
		mBackgroundView = new ImageView(context);
		mBackgroundView.setImageDrawable(mBackground);
		mBackgroundView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		// Added first so it is drawn beneath the two text views, which are added after it.
		addView(mBackgroundView);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(leftTv,lp);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(rightTv,lp);
		
		// The whole row is clickable, not just its texts.
		setOnClickListener(this);
		// Recycled only after every value is read; the array must not be used after this.
		array.recycle();
	}

	public void setRightText(CharSequence text){
		rightTv.setText(text);
	}
	public void setLeftText(CharSequence text){
		leftTv.setText(text);
	}
	/** * 注册监听 */
	public void setCustomListener(CustomListener l) {	
		customListener = l;
	}

	@Override
	public void onClick(View v) {
		// With no listener registered, a click does nothing.
		if(customListener!=null){
			customListener.onCuscomClick(v, msiv_id);
		}
	}
}
