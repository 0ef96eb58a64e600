/*
 * Puts the activity's current bitmap into the remote view, or logs an error under
 * RemoteActivity.TAG when the view is null.
 */
package cn.xt800;

import android.util.Log;

final class SetBitmapOrLogRunnable implements Runnable {

	SetBitmapOrLogRunnable(RemoteActivity activity) {
		this.activity = activity;
	}

	final RemoteActivity activity;

	@Override
	public final void run() {
		if (activity.remoteView != null) {
			activity.remoteView.setImageBitmap(activity.bitmap);
		} else {
			Log.e(RemoteActivity.TAG, "remoteView is nullll");
		}
	}
}
