/*
 * Stores the chosen list index as the quality setting, tells the user it applies after
 * reconnecting, and closes the dialog.
 */
package cn.xt800;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.xt800.dialog.Settings;
import cn.xt800.dialog.XTUtils;

final class QualityClickListener implements DialogInterface.OnClickListener {

	QualityClickListener(RemoteActivity activity) {
		this.activity = activity;
	}

	final RemoteActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Saved as a decimal string; for example, item 2 is saved as "2".
		Settings.put("settings.quality", String.valueOf(which));
		XTUtils.showToast(R.string.tips_applybyreconnect, Toast.LENGTH_LONG);
		dialog.dismiss();
	}
}
