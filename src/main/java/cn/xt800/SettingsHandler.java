/*
 * Handler for SettingsActivity: what 1, as sent by SettingsRefreshTask, updates the session time
 * display; other codes do nothing.
 */
package cn.xt800;

import android.os.Handler;
import android.os.Message;

final class SettingsHandler extends Handler {

	/* 
	 * ui引用，特指刷新 1是时钟
	 */
	final SettingsActivity activity;

	SettingsHandler(final SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			SettingsActivity.showSessionTime(activity);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
