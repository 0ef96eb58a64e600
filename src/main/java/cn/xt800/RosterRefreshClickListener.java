/*
 * Rebuilds the roster list when the title is clicked, asking MyDeviceGroupTask for the level
 * RosterActivity is on.
 */
package cn.xt800;

import android.view.View;

/**
 * The devices tab's title: shows the current level again with the roster as it now is.
 */
final class RosterRefreshClickListener implements View.OnClickListener
{
	final RosterActivity activity;

	RosterRefreshClickListener(RosterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// null asks for the top level; otherwise filterText names the open group.
		new MyDeviceGroupTask(RosterActivity.topLevel ? null : RosterActivity.filterText).run();
	}
}
