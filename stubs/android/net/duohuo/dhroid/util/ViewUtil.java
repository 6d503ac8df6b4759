// Stand-in for the dhroid framework: shows a value as the text of a view.
package net.duohuo.dhroid.util;

import android.view.View;
import android.widget.TextView;

public class ViewUtil {

	public static void bindView(View view, Object value) {
		if (view instanceof TextView) {
			((TextView) view).setText(value == null ? "" : String.valueOf(value));
		}
	}
}
