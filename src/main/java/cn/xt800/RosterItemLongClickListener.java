/*
 * Copies a roster device into the connect tab. select stores the device as
 * ConnectActivity.selectedDevice, puts its account in the account field and switches to tab 0.
 * RosterItemClickListener calls the same select before connecting.
 */
package cn.xt800;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;

/**
 * A long press on a device row makes it the connect tab's device and shows that tab, where the
 * kind of connection (control or files) is chosen.
 */
final class RosterItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final RosterActivity activity;

	RosterItemLongClickListener(RosterActivity activity)
	{
		this.activity = activity;
	}

	/** False when the tabs or the connect tab do not exist yet. */
	static boolean select(Device device)
	{
		TabHost tabHost = XTApplication.getInstance().getTabHost();
		// Without both objects, nothing is changed and the caller skips the connect.
		if (tabHost == null || XTApplication.getInstance().getConnectActivity() == null)
		{
			return false;
		}
		ConnectActivity.selectedDevice = device;
		ConnectActivity.accountEdit.setText(device.account);
		// Puts the cursor after the account's last character.
		ConnectActivity.accountEdit.setSelection(device.account.length());
		tabHost.setCurrentTab(0);
		return true;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		Device device = ((ItemViewHolder) view.getTag()).entry;
		// Group rows and a failed select return false, so the long press is reported as not
		// handled.
		return device != null && select(device);
	}
}
