/*
 * Timer tick that sends what 1 to the activity's handler, so the session time updates on the
 * handler's thread, not the timer's.
 */
package cn.xt800;

import android.os.Message;

import java.util.TimerTask;

final class SettingsRefreshTask extends TimerTask {
	/* 
	 * ui引用，发送去刷新
	 */
	final SettingsActivity activity;

	SettingsRefreshTask(final SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final Message message = new Message();
		message.what = 1;
		activity.handler.sendMessage(message);
	}
}
