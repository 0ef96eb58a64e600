/*
 * Handles OK in the rename dialog by reading the new name and renaming path to parentPath plus "/"
 * plus that name. If the target exists under a different name, a confirmation dialog is shown and
 * RenameConfirmListener does the rename. Otherwise the rename runs at once, with a toast for
 * success or failure. On success the shown directory is reloaded.
 */
package cn.xt800;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

final class RenameClickListener2 implements DialogInterface.OnClickListener {
	private final String path;
	private final String parentPath;

	RenameClickListener2(String path, String parentPath) {
		this.path = path;

		this.parentPath = parentPath;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		SDCardAdapter.dialogView.findViewById(R.id.pathname);

		// renameEdit is the static field set by the most recent showRenameDialog call, so this
		// reads the name typed in that dialog.
		String newName = SDCardAdapter.renameEdit.getText().toString();

		File file = new File(this.path);
		// For example, parentPath "/sdcard/a" and the name "b.txt" give the target
		// "/sdcard/a/b.txt".
		File newFile = new File(this.parentPath + "/"+ newName);

		// An existing target with a different name asks for confirmation first. Keeping the same
		// name does nothing and shows no toast; an empty name fails.
		if (newFile.exists() && !newName.equals("")) {
			if (!newName.equals(file.getName())) {
				new AlertDialog.Builder(XTApplication.getInstance().getCurrentActivity())
				.setTitle(XTApplication.getInstance().getResources().getString(R.string.rename_file))
				.setMessage(XTApplication.getInstance().getResources().getString(R.string.rename_file_tips))
				.setPositiveButton(XTApplication.getInstance().getResources().getString(R.string.btn_ok), new RenameConfirmListener(this, file, newFile))
				.setNegativeButton(XTApplication.getInstance().getResources().getString(R.string.btn_cancel), new RenameCancelListener(this)).show();
			}
		} else if (file.renameTo(newFile)) {
			Toast.makeText(XTApplication.getInstance().getCurrentActivity(),
					XTApplication.getInstance().getResources().getString(R.string.rename_file_success), Toast.LENGTH_SHORT).show();

			// The listing is reloaded only while shownDir is still a directory.
			if (new File(SDCardActivity.shownDir).isDirectory()) {
				SDCardActivity.loadDirectory(SDCardActivity.shownDir);
			}
		} else {
			Toast.makeText(XTApplication.getInstance().getCurrentActivity(),
					XTApplication.getInstance().getResources().getString(R.string.rename_file_fail), Toast.LENGTH_SHORT).show();
		}
	}
}
