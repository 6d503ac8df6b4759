package com.meltezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text box of the login, register and verify screens. Callers only read its text.
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context) {
		super(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
