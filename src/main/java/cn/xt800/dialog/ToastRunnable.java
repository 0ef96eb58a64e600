/*
 * Captures a context, string resource id and duration so that a toast is built and shown later,
 * when the runnable runs on whatever thread it is posted to.
 */
package cn.xt800.dialog;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
private final Context context;

private final int messageRes;

private final int duration;

ToastRunnable(final Context context, final int messageRes, final int duration) {
	this.context = context;
	this.messageRes = messageRes;
	this.duration = duration;
}

@Override
public final void run() {
	Toast.makeText(context, messageRes, duration).show();
}
}
