/*
 * Routes taps in the roster list by the row's ItemViewHolder. Group rows reload the list for that
 * group through MyDeviceGroupTask. Device rows reuse RosterItemLongClickListener.select and then
 * press the connect tab's button in code.
 */
package cn.xt800;

import android.view.View;
import android.widget.AdapterView;

/**
 * A group row opens that group's devices; a device row is connected to from the connect tab, as
 * its connect button does.
 */
final class RosterItemClickListener implements AdapterView.OnItemClickListener
{
	final RosterActivity activity;

	RosterItemClickListener(RosterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// A null entry marks a group row, whose adapter item is the group name.
		Device device = ((ItemViewHolder) view.getTag()).entry;
		if (device == null)
		{
			// run() is called directly, so the list is rebuilt on this thread before the click
			// returns.
			new MyDeviceGroupTask((String) parent.getItemAtPosition(position)).run();
		}
		else if (RosterItemLongClickListener.select(device))
		{
			ConnectActivity connect = XTApplication.getInstance().getConnectActivity();
			// Reached only when select returned true, which means getConnectActivity() was not
			// null.
			connect.onBtnClick(connect.findViewById(R.id.btnConnect));
		}
	}
}
