/*
 * Handles the phone file screen's "more" popup, closing it before acting on the chosen position.
 */
package cn.xt800;

import android.view.View;
import android.widget.AdapterView;

/**
 * The "more" popup: 0 lists the chosen files, 1 clears the choice (the phone files chosen for
 * sending and the PC files chosen for download).
 */
final class MoreMenuClickListener implements AdapterView.OnItemClickListener
{
	final SDCardActivity activity;

	MoreMenuClickListener(SDCardActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		activity.popupWindow1.dismiss();
		if (position == 0)
		{
			// The flag is set before refreshSelection runs so that the call sees selection mode.
			SDCardActivity.showingSelection = true;
			SDCardAdapter.refreshSelection();
		}
		else if (position == 1)
		{
			SDCardActivity.pendingItems.clear();
			SDCardActivity.selectedCount = 0;
			ConnectingFileActivity.selectedFiles.clear();
			ConnectingFileActivity.selectedCount = 0;
			// Selection mode ends, and the badge is reset to "0" and hidden before the folder is
			// listed again.
			SDCardActivity.showingSelection = false;
			SDCardActivity.addPathBadge.setText("0");
			SDCardActivity.addPathBadge.setVisibility(View.GONE);
			SDCardActivity.refreshFileList();
		}
	}
}
