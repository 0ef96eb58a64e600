/*
 * Routes a tap in ConnectingFileActivity's "more" popup to the shared selection in
 * AddPCFileClickActivity, closing the popup first.
 */
package cn.xt800;

import android.view.View;
import android.widget.AdapterView;

/**
 * The "more" popup of ConnectingFileActivity, in the order of R.array.addPCpath_click: 0 shows
 * the chosen files, 1 clears the choice.
 */
final class ActionItemClickListener implements AdapterView.OnItemClickListener
{
	final ConnectingFileActivity activity;

	ActionItemClickListener(ConnectingFileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
	{
		// The popup closes for every position; positions other than 0 and 1 do nothing else.
		activity.morePopup.dismiss();
		if (pos == 0) {
			AddPCFileClickActivity.showChosenFiles();
		} else if (pos == 1) {
			AddPCFileClickActivity.clearSelection();
		}
	}
}
