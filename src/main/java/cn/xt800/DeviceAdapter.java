/*
 * Adapter for the devices tab and history lists, drawing either group-name rows or device rows in
 * the same device_item layout. getView reuses recycled rows through the holder kept in the tag and
 * refills every field, since a recycled row may have shown the other kind. notifyChange does not
 * touch any adapter itself; it posts a MyDeviceGroupTask that builds a new adapter over the
 * changed group.
 */
package cn.xt800;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of devices (history, roster group) or, with groups set, of roster group names. Each row is
 * tagged with its ItemViewHolder, whose entry is the row's device (null on a group row). The
 * third flag is passed false by every caller and changes nothing here.
 */
public final class DeviceAdapter extends BaseAdapter
{
	private final Context context;
	private final List list;
	private final boolean groups;

	public DeviceAdapter(Context context, List list, boolean flag, boolean groups)
	{
		this.context = context;
		this.list = list;
		this.groups = groups;
	}

	/**
	 * Called by XTService when a roster change (action "update" or "remove") concerns the group the
	 * devices tab shows: the group's rows are built again from DeviceGroupManager.
	 */
	public static void notifyChange(Device device, String action)
	{
		// Posted so the list is rebuilt on the UI thread, whatever thread reports the change.
		XTApplication.postToUi(new MyDeviceGroupTask(device.groupName));
	}

	public final int getCount()
	{
		return list.size();
	}

	public final Object getItem(int position)
	{
		return list.get(position);
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ItemViewHolder holder;
		// Only a fresh row is inflated and has its views looked up; a recycled row takes them from
		// its tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.device_item, parent, false);
			holder = new ItemViewHolder(this);
			holder.iconView = (ImageView) convertView.findViewById(R.id.device_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.device_name);
			holder.statusView = (TextView) convertView.findViewById(R.id.device_status);
			holder.addressView = (TextView) convertView.findViewById(R.id.device_address);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ItemViewHolder) convertView.getTag();
		}
		if (groups)
		{
			String group = (String) list.get(position);
			// A null entry marks a group row for whoever reads the holder.
			holder.entry = null;
			// The empty group name shows as the my_device label.
			holder.nameView.setText(TextUtils.isEmpty(group) ? context.getString(R.string.my_device) : group);
			// Status and address are blanked, since a recycled device row would otherwise keep its
			// text.
			holder.statusView.setText("");
			holder.addressView.setText("");
			holder.iconView.setImageResource(R.drawable.path);
			return convertView;
		}
		Device device = (Device) list.get(position);
		holder.entry = device;
		// A device without a name shows its account; e.g. name "" and account "pc01" show "pc01"
		// both as the name and as the address.
		holder.nameView.setText(TextUtils.isEmpty(device.name) ? device.account : device.name);
		holder.statusView.setText(device.online ? R.string.tips_online : R.string.tips_offline);
		holder.addressView.setText(device.account);
		holder.iconView.setImageResource(device.online ? R.drawable.icon_ready : R.drawable.dot_unselected);
		return convertView;
	}
}
