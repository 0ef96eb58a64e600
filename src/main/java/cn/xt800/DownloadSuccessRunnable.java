/*
 * Runs once a download batch is done: it shows a success toast, resets the shared selection and
 * its count, refreshes the SD-card list and hides the add-path badge.
 */
package cn.xt800;

import android.view.View;
import android.widget.Toast;

final class DownloadSuccessRunnable implements Runnable
{
	final NextFileClickListener parent;


	DownloadSuccessRunnable(NextFileClickListener parent)
	{
		this.parent = parent;
	}


	@Override
	public final void run()
	{
		Toast.makeText(XTApplication.getInstance().getCurrentActivity(),
				XTApplication.getInstance().getCurrentActivity().getString(R.string.down_file_success),
				Toast.LENGTH_SHORT).show();

		// Clears the list object in place, so any other field that refers to the same list, such
		// as AddFileClickActivity.files, empties too.
		ConnectingFileActivity.selectedFiles.clear();
		ConnectingFileActivity.selectedCount = 0;
		SDCardActivity.refreshFileList();
		SDCardActivity.addPathBadge.setText("0");
		SDCardActivity.addPathBadge.setVisibility(View.GONE);
	}
}
