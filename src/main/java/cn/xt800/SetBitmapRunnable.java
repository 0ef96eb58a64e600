/*
 * Puts the activity's current bitmap into the remote view, or does nothing when the view is null.
 */
package cn.xt800;

final class SetBitmapRunnable implements Runnable {

	SetBitmapRunnable(RemoteActivity activity) {
		this.activity = activity;
	}

	final RemoteActivity activity;

	@Override
	public final void run() {
		if (activity.remoteView != null) {
			activity.remoteView.setImageBitmap(activity.bitmap);
		}
	}
}
