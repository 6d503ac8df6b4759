// Stand-in for the dhroid framework: the dialog service interface that the app binds its implementation to in IocContainer.
package net.duohuo.dhroid.dialog;

import android.app.Dialog;
import android.content.Context;

public interface IDialog {
	Dialog showProgressDialog(Context context, String msg);
}
