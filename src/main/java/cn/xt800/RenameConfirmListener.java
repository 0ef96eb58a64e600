/*
 * Performs the rename after the user confirms overwriting an existing target. On success it shows
 * a toast and reloads SDCardActivity.shownDir if that is a directory. On failure it shows the
 * failure toast.
 */
package cn.xt800;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

final class RenameConfirmListener implements DialogInterface.OnClickListener
{
	private final File source;
	private final File target;

	RenameConfirmListener(RenameClickListener2 listener, File source, File target )
	{
		this.source = source;
		this.target = target;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// File.renameTo reports failure by returning false rather than by throwing.
		if (this.source.renameTo(this.target)) {
			Toast.makeText(XTApplication.getInstance().getCurrentActivity(), 
					XTApplication.getInstance().getResources().getString(R.string.rename_file_success), Toast.LENGTH_SHORT).show();

			if (new File(SDCardActivity.shownDir).isDirectory()) {
				SDCardActivity.loadDirectory(SDCardActivity.shownDir);
			}
		} else {
			Toast.makeText(XTApplication.getInstance().getCurrentActivity(), 
					XTApplication.getInstance().getResources().getString(R.string.rename_file_fail), Toast.LENGTH_SHORT).show();
		}
	}
}
