/*
 * Builds and shows the cover-or-skip dialog on the current activity. The positive button goes to
 * CoverFileClickListener and the negative button to SkipFileClickListener, and each of those moves
 * pendingIndex on before asking about the next entry.
 */
package cn.xt800;

import android.app.AlertDialog;

/**
 * Asks whether to cover or skip the pendingFiles entry at pendingIndex. Here pendingIndex must be
 * below that list's size.
 */
final class ExistFileDialogRunnable implements Runnable
{
	@Override
	public final void run()
	{
		// The message joins the file label, the entry's filename value and the already-exists
		// text, so every pending entry must carry a filename key.
		new AlertDialog.Builder(XTApplication.getInstance().getCurrentActivity()).setTitle(
				XTApplication.getInstance().getCurrentActivity().getString(R.string.about_share_subject))
				.setMessage(new StringBuilder().append(XTApplication.getInstance().getCurrentActivity()
						.getString(R.string.file)).append(AddFileClickActivity.pendingFiles.get(AddFileClickActivity.pendingIndex)
						.get("filename").toString()).append(XTApplication.getInstance().getCurrentActivity()
								.getString(R.string.down_file_exist)).toString())
				.setPositiveButton(XTApplication.getInstance().getCurrentActivity()
						.getString(R.string.cover), new CoverFileClickListener(this)).setNegativeButton(
								XTApplication.getInstance().getCurrentActivity().getString(R.string.skip), new SkipFileClickListener(this)).show();
	}
}
