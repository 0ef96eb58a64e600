/*
 * Sets the pointer-mode button image from MultiTouchHandler.absoluteMode: the mouse icon when it
 * is true, the touch icon otherwise.
 */
package cn.xt800;

final class UpdateModeIconRunnable implements Runnable {

	UpdateModeIconRunnable(RemoteActivity activity) {
		this.activity = activity;
	}

	final RemoteActivity activity;

	@Override
	public final void run() {
		if (MultiTouchHandler.absoluteMode) {
			activity.pointMouseButton.setImageResource(R.drawable.stoolbar_im_mouse);
		} else {
			activity.pointMouseButton.setImageResource(R.drawable.stoolbar_im_touch);
		}
	}
}
