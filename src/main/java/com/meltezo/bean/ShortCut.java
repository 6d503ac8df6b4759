/*
 * Groups one shortcut's icon, shadow and label views with an action set after construction;
 * mShortCutFunc stays null until setShortCutFunc is called.
 */
package com.meltezo.bean;

import android.widget.ImageView;
import android.widget.TextView;

public class ShortCut {

	public ImageView img;
	public ImageView img_shadow;
	public TextView text;
	public ShortCutFunc mShortCutFunc;
	public ShortCut(ImageView img, ImageView img_shodow, TextView text) {
		super();
		this.img = img;
		this.img_shadow = img_shodow;
		this.text = text;
	}
	
	public void setShortCutFunc(ShortCutFunc ShortCutFunc){
		mShortCutFunc = ShortCutFunc;
	}
	
	public interface ShortCutFunc{
		public void Func();
	}

}
