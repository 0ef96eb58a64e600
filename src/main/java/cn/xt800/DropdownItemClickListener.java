/*
 * Closes the settingsPopup if it is showing, then passes the tapped row position to the activity's
 * handleMenuItem.
 */
package cn.xt800;

import android.view.View;
import android.widget.AdapterView;

/**
 * 下拉菜单点击事件监听
 */
final class DropdownItemClickListener implements AdapterView.OnItemClickListener
{
	final BaseActivity activity;

	DropdownItemClickListener(BaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (activity.settingsPopup.isShowing())
			activity.settingsPopup.dismiss();
		// The popup is closed before the menu action runs, so the action starts with no dropdown
		// on screen.
		activity.handleMenuItem(position);
	}
}
