/*
 * UI-thread task posted by XTNetService.showTip that writes a string resource into the connect
 * screen's status text. It skips the update when no ConnectActivity existed when the tip was
 * posted.
 */
package cn.xt800.net;

import cn.xt800.ConnectActivity;

final class ConnectTipTask implements Runnable {
	
	final XTNetService service;
	private final ConnectActivity activity;
	private final int tipResId;
	
	ConnectTipTask(XTNetService xtnetservice, ConnectActivity connectactivity, int tipId) {
		service = xtnetservice;
		activity = connectactivity;
		tipResId = tipId;
	}

	@Override
	public final void run() {
		if (activity != null) {
	        ConnectActivity.setStatusText(tipResId);
	    }
	}
}
