/*
 * Carries a context and message so that running it shows the message as an HTML alert dialog with
 * no button listener.
 */
package cn.xt800.dialog;

import android.content.Context;

final class AlertRunnable implements Runnable {
private final Context context;

private final String message;

AlertRunnable(final Context context, final String message) {
	this.context = context;
	this.message = message;
}

@Override
public final void run() {
	XTUtils.showHtmlDialog(context, message, android.R.drawable.ic_dialog_alert, null);
}
}
