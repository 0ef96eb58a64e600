/*
 * Confirm handler for a delete: it removes the file or folder recursively, toasts success, then
 * reloads the directory being shown.
 */
package cn.xt800;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

final class DeleteFileListener implements
		android.content.DialogInterface.OnClickListener {

	private final File file;

	DeleteFileListener(final File file) {
		this.file = file;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface,
			final int which) {
		SDCardAdapter.deleteRecursive(file);
		Toast.makeText(
				XTApplication.getInstance().getCurrentActivity(),
				XTApplication.getInstance().getResources()
						.getString(R.string.delete_file_success),
						Toast.LENGTH_SHORT).show();
		// This local shadows the field, and the reload is skipped when the shown path no longer is
		// a directory.
		final File file = new File(SDCardActivity.shownDir);
		if (file.isDirectory()) {
			SDCardActivity.loadDirectory(SDCardActivity.shownDir);
		}
	}
}
