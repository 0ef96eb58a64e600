/*
 * Maps user moves of the zoom seek bar to a remote view scale centred on 1, then clamps the zoom
 * when the finger lifts.
 */
package cn.xt800;

import android.widget.SeekBar;

public final class ZoomSeekBarListener implements
		SeekBar.OnSeekBarChangeListener {

	public ZoomSeekBarListener(RemoteActivity activity) {
		this.activity = activity;
	}

	final RemoteActivity activity;

	@Override
	public final void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromUser) {
		// Progress set by code is ignored; only user drags change the scale.
		if (fromUser) {
			int halfSteps = activity.getResources().getInteger(
					R.integer.zoomBar_ProgressSteps) / 2;
			// The midpoint gives scale 1 and each step adds 1/halfSteps. For example, with 100
			// steps (halfSteps 50), progress 0 gives 0, 50 gives 1, 75 gives 1.5 and 100 gives 2.
			activity.remoteView.setScale(1 + (progress - halfSteps)
					* (1f / halfSteps));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
		// Limits are applied only on release, so the scale can go out of range while dragging.
		activity.remoteView.clampZoom();
	}
}
