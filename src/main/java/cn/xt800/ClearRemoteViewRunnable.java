/*
 * Clears the remote screen image when run. The old drawable's callback is cleared first, so it no
 * longer points back at the view. Then the bitmap, drawable and background are each set to null.
 */
package cn.xt800;

import android.graphics.drawable.Drawable;

final class ClearRemoteViewRunnable implements Runnable {

	ClearRemoteViewRunnable(RemoteActivity activity) {
		this.activity = activity;
	}

	final RemoteActivity activity;

	@Override
	public final void run() {
		// Does nothing if the view has already gone.
		if (activity.remoteView != null) {
			Drawable img = activity.remoteView.getDrawable();

			if (img != null) {
				img.setCallback(null);
			}
			activity.remoteView.setImageBitmap(null);
			activity.remoteView.setImageDrawable(null);
			activity.remoteView.setBackgroundDrawable(null);
		}
	}
}
