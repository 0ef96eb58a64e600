/*
 * Turns a pick in the local file screen's path popup into a listing. It closes the popup, leaves
 * selection mode, then shows either the shortcuts or the folder built from
 * SDCardActivity.segments.
 */
package cn.xt800;

import android.view.View;
import android.widget.AdapterView;

/**
 * The path popup: 0 shows the shortcuts, 1 the storage folder, any later one the folder made of
 * the segments up to it.
 */
final class PathMenuClickListener implements AdapterView.OnItemClickListener
{
	final SDCardActivity activity;

	PathMenuClickListener(SDCardActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		activity.popupWindow.dismiss();
		SDCardActivity.showingSelection = false;
		if (position == 0)
		{
			SDCardActivity.showStorageRoot(SDCardActivity.sdcardPath);
			return;
		}
		// Segments from index 2 up to position are appended. Position 1 gives sdRootPath itself;
		// position 3 gives sdRootPath + "/" + segments[2] + "/" + segments[3].
		String path = SDCardActivity.sdRootPath;
		for (int i = 2; i <= position; i++)
			path = path + "/" + SDCardActivity.segments[i];
		SDCardActivity.loadDirectory(path);
	}
}
