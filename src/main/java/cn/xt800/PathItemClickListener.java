/*
 * Handles a pick in the remote file screen's path popup. It cuts FileAdapter.currentPath back to
 * the chosen folder, asks the PC for that folder's list through ConnectActivity.requestFileList,
 * and closes the popup.
 */
package cn.xt800;

import android.view.View;
import android.widget.AdapterView;

/**
 * The path popup of ConnectingFileActivity: entry 0 is the top level, the others the folders of
 * the current path; the last one (the folder shown) is listed again.
 */
final class PathItemClickListener implements AdapterView.OnItemClickListener
{
	final ConnectingFileActivity activity;

	PathItemClickListener(ConnectingFileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
	{
		if (pos == 0) {
			FileAdapter.currentPath = "";
		} else {
			int tempIndex = FileAdapter.currentPath.lastIndexOf("//");
			for (int i = ConnectingFileActivity.pathParts.length - 1; (i > pos) && (tempIndex > 0); --i) {
				FileAdapter.currentPath = FileAdapter.currentPath.substring(0, tempIndex);
				tempIndex = FileAdapter.currentPath.lastIndexOf("//");
			}
		}
		ConnectActivity.requestFileList(FileAdapter.currentPath);
		activity.pathPopup.dismiss();
	}
}
