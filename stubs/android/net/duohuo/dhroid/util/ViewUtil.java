// Stand-in for the dhroid framework: shows a value in a view (text in a TextView, an image URL in an ImageView).
package net.duohuo.dhroid.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewUtil {

	public static void bindView(View view, Object value) {
		if (view instanceof TextView) {
			((TextView) view).setText(value == null ? "" : String.valueOf(value));
		} else if (view instanceof ImageView && value instanceof String) {
			ImageLoader.getInstance().displayImage((String) value, (ImageView) view);
		}
	}
}
