/*
 * Process-wide roster store, created lazily by getInstance. Devices and group names are kept
 * apart. addDevice and removeDevice change only devices, while addGroup and removeGroup keep the
 * group list and call refresh. A caller adding a device should therefore also call addGroup, and
 * should call removeGroup only after removeDevice, or the group is still seen as in use. getList
 * builds new filtered lists from the presence cache, while getGroupList hands out the live group
 * list itself.
 */
package cn.xt800;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's roster: its devices, and the group names they are filed under in the order they
 * first came (the rows of the devices tab's top level; "" stands for devices without a group).
 */
public final class DeviceGroupManager
{
	private static DeviceGroupManager instance = null;
	private final List devices = new ArrayList();
	private final List groups = new ArrayList();

	public static synchronized DeviceGroupManager getInstance()
	{
		if (instance == null)
		{
			instance = new DeviceGroupManager();
		}
		return instance;
	}

	/** The devices tab's list, when it exists, is told of the change on the UI thread. */
	private static void refresh()
	{
		// Nothing is posted before the devices tab has built its adapter.
		if (RosterActivity.deviceAdapter != null)
		{
			XTApplication.postToUi(new RosterRefreshTask());
		}
	}

	public final void clearDevices()
	{
		devices.clear();
		groups.clear();
		refresh();
	}

	/** A device already held (same account) is replaced. */
	public final void addDevice(Device device)
	{
		// remove relies on Device.equals, so the old entry with the same account goes and the new
		// one lands at the end.
		devices.remove(device);
		devices.add(device);
	}

	public final void removeDevice(Device device)
	{
		devices.remove(device);
	}

	public final void addGroup(Device device)
	{
		if (!groups.contains(device.groupName))
		{
			groups.add(device.groupName);
			refresh();
		}
	}

	/** The device's group is dropped once no device is left in it. */
	public final void removeGroup(Device device)
	{
		for (int i = 0; i < devices.size(); i++)
		{
			// Every held device needs a non-null groupName here.
			if (((Device) devices.get(i)).groupName.equals(device.groupName))
			{
				return;
			}
		}
		groups.remove(device.groupName);
		refresh();
	}

	/** The group the held device with this account is filed under, "" when none is held. */
	public final String getGroupName(Device device)
	{
		int i = devices.indexOf(device);
		return i < 0 ? "" : ((Device) devices.get(i)).groupName;
	}

	public final List getGroupList()
	{
		return groups;
	}

	/**
	 * A new list: with group null the group names, else the devices of that group; with onlineOnly
	 * only those with a device (or being one) whose presence is "available". Each device's online
	 * flag is set from the presence cache.
	 */
	final List getList(String group, boolean onlineOnly)
	{
		List list = new ArrayList();
		for (int i = 0; i < devices.size(); i++)
		{
			Device device = (Device) devices.get(i);
			// Every call refreshes the online flag of every device, even of those not returned.
			device.online = "available".equals(XTApplication.cache.get(device.account));
			if (group != null && device.groupName.equals(group) && (device.online || !onlineOnly))
			{
				list.add(device);
			}
			else if (group == null && (device.online || !onlineOnly) && !list.contains(device.groupName))
			{
				// Group names are deduplicated as they come, so their order follows the devices'
				// order.
				list.add(device.groupName);
			}
		}
		return list;
	}
}
