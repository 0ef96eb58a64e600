/*
 * Rebuilds the roster list's adapter for one level and records that level in RosterActivity's
 * statics, so later toggles redraw the same level.
 */
package cn.xt800;

/**
 * Shows the devices tab's top level (the roster's groups) or, given a group, that group's devices;
 * with the online-only box checked only what is online.
 */
final class MyDeviceGroupTask implements Runnable
{
	private final String group;

	MyDeviceGroupTask()
	{
		this(null);
	}

	MyDeviceGroupTask(String group)
	{
		this.group = group;
	}

	public final void run()
	{
		// Nothing to do until the devices tab has created its list view.
		if (RosterActivity.deviceList == null)
		{
			return;
		}
		boolean onlineOnly = RosterActivity.onlineBox.isChecked();
		RosterActivity.topLevel = group == null;
		// filterText holds the group shown, or "" on the top level; GroupToggleListener reads it
		// back.
		RosterActivity.filterText = group == null ? "" : group;
		// The unfiltered top level is the manager's own list, so a notify shows later roster changes.
		RosterActivity.devices = group == null && !onlineOnly ? DeviceGroupManager.getInstance().getGroupList()
				: DeviceGroupManager.getInstance().getList(group, onlineOnly);
		RosterActivity.deviceAdapter = new DeviceAdapter(RosterActivity.deviceList.getContext(), RosterActivity.devices,
				false, RosterActivity.topLevel);
		RosterActivity.deviceList.setAdapter(RosterActivity.deviceAdapter);
	}
}
