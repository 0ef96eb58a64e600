/*
 * Handles a tap on a settings list item. It closes the settings popup first if it is still
 * showing, then passes the tapped position to RemoteActivity.onSettingsItemClick.
 */
package cn.xt800;

import android.view.View;
import android.widget.AdapterView;

final class RemoteMenuItemClickListener implements AdapterView.OnItemClickListener {

	RemoteMenuItemClickListener(RemoteActivity activity) {
		this.activity = activity;
	}

	final RemoteActivity activity;

	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		if (activity.settingsPopup.isShowing()) {
			activity.settingsPopup.dismiss();
		}
		RemoteActivity.onSettingsItemClick(activity, position);
	}
}
