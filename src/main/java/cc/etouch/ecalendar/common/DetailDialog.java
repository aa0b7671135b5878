package cc.etouch.ecalendar.common;

import android.app.AlertDialog;
import android.content.Context;

import cc.etouch.ecalendar.R;

/**
 * A notice: its message under the title 提示 and one button that closes it.
 */
public class DetailDialog extends AlertDialog {
	public DetailDialog(Context context) {
		super(context);
		setTitle(R.string.notice);
		setButton(BUTTON_POSITIVE, context.getString(R.string.ok), (OnClickListener) null);
	}
}
