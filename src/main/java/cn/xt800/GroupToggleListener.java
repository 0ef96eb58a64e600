/*
 * Rebuilds the roster list at its current level when the online-only box changes.
 */
package cn.xt800;

import android.widget.CompoundButton;

/**
 * The online-only box: the current level is shown again, filtered by the box.
 */
final class GroupToggleListener implements CompoundButton.OnCheckedChangeListener
{
	final RosterActivity activity;

	GroupToggleListener(RosterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked)
	{
		// Runs directly rather than being posted, since the checkbox callback is already on the UI
		// thread.
		new MyDeviceGroupTask(RosterActivity.topLevel ? null : RosterActivity.filterText).run();
	}
}
