/*
 * When run, hands its activity and bitmap to RemoteActivity.drawOverlayBitmap, on whatever thread
 * the runnable is posted to.
 */
package cn.xt800;

import android.graphics.Bitmap;

final class DrawBitmapRunnable implements Runnable {

	DrawBitmapRunnable(RemoteActivity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	final RemoteActivity activity;
	private final Bitmap bitmap;

	@Override
	public final void run() {
		RemoteActivity.drawOverlayBitmap(activity, bitmap);
	}
}
