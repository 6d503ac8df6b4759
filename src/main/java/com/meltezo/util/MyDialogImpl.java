package com.meltezo.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import net.duohuo.dhroid.dialog.IDialog;

/**
 * The app's dialogs for the dhroid IDialog binding.
 */
public class MyDialogImpl implements IDialog {

	/**
	 * Shows a spinning progress dialog with msg; the caller dismisses it.
	 */
	@Override
	public Dialog showProgressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}
}
