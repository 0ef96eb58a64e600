package cn.xt800;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import cn.xt800.dialog.XTUtils;

/**
 * Handles a pick from the file options list. Item positions depend on whether a selection is
 * pending: with none, items run 0 to 5; with one, a paste item sits at 2 and the later items move
 * up by one.
 */
final class FileOptionListener implements
		android.content.DialogInterface.OnClickListener {

	private final String savePath;
	private final int mode;
	private final String path;
	private final Drawable icon;

	FileOptionListener(final int mode, final String path, final Drawable icon,
			final String savePath) {
		this.mode = mode;
		this.path = path;
		this.icon = icon;
		this.savePath = savePath;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface,
			final int which) {
		// modeA and modeB hold a pending selected folder path. Both empty means nothing is held,
		// so the list has no paste item.
		if (SDCardAdapter.modeA.equals("") && SDCardAdapter.modeB.equals("")) {
			switch (which) {
			case 0:
				// At the root, a selection is refused only for mode 0; other modes may still
				// select.
				if (SDCardAdapter.isAtRoot() && mode == 0) {
					XTUtils.showToast(R.string.file_done_error,
							Toast.LENGTH_SHORT);
				} else {
					// Both slots are cleared first so only one selection is ever pending; choosing
					// into modeA drops an earlier modeB.
					SDCardAdapter.modeA = "";
					SDCardAdapter.modeB = "";
					Toast.makeText(
							XTApplication.getInstance().getCurrentActivity(),
							XTApplication
									.getInstance()
									.getResources()
									.getString(R.string.choose_file_success) + SDCardAdapter.currentDir,
							Toast.LENGTH_SHORT).show();
					// Stored with a trailing slash, e.g. "/sdcard/a" becomes "/sdcard/a/".
					SDCardAdapter.modeA = SDCardAdapter.currentDir + "/";
				}
				break;
			case 1:
				if (SDCardAdapter.isAtRoot() && mode == 0) {
					XTUtils.showToast(R.string.file_done_error,
							Toast.LENGTH_SHORT);
				} else {
					SDCardAdapter.modeB = "";
					SDCardAdapter.modeA = "";
					Toast.makeText(
							XTApplication.getInstance().getCurrentActivity(),
							XTApplication
									.getInstance()
									.getResources()
									.getString(R.string.choose_file_success) + SDCardAdapter.currentDir,
							Toast.LENGTH_SHORT).show();
					SDCardAdapter.modeB = SDCardAdapter.currentDir + "/";
				}
				break;
			case 2:
				// Archive, rename and properties are refused at the root whatever the mode.
				if (SDCardAdapter.isAtRoot()) {
					XTUtils.showToast(R.string.file_done_error,
							Toast.LENGTH_SHORT);
				} else {
					SDCardAdapter.runArchiveTask(path);

				}
				break;
			case 3:
				if (SDCardAdapter.isAtRoot()) {
					XTUtils.showToast(R.string.file_done_error,
							Toast.LENGTH_SHORT);
				} else {
					SDCardAdapter.showRenameDialog(icon, path,
							SDCardAdapter.currentDir);
				}
				break;
			case 4:
				if (SDCardAdapter.isAtRoot()) {
					XTUtils.showToast(R.string.file_done_error,
							Toast.LENGTH_SHORT);
				} else {
					SDCardAdapter.confirmDelete(icon, SDCardAdapter.currentDir);
				}
				break;
			// The properties item is always available, even at the root.
			case 5:
				SDCardAdapter.showProperties(SDCardAdapter.currentDir, mode, icon);
				break;
			}
		} else {
			switch (which) {
			case 0:
				if (SDCardAdapter.isAtRoot() && mode == 0) {
					XTUtils.showToast(R.string.file_done_error,
							Toast.LENGTH_SHORT);
				} else {
					SDCardAdapter.modeA = "";
					SDCardAdapter.modeB = "";
					Toast.makeText(
							XTApplication.getInstance().getCurrentActivity(),
							XTApplication
									.getInstance()
									.getResources()
									.getString(R.string.choose_file_success) + SDCardAdapter.currentDir,
							Toast.LENGTH_SHORT).show();
					SDCardAdapter.modeA = SDCardAdapter.currentDir + "/";
				}
				break;
			case 1:
				if (SDCardAdapter.isAtRoot() && mode == 0) {
					XTUtils.showToast(R.string.file_done_error,
							Toast.LENGTH_SHORT);
				} else {
					SDCardAdapter.modeB = "";
					SDCardAdapter.modeA = "";
					Toast.makeText(
							XTApplication.getInstance().getCurrentActivity(),
							XTApplication
									.getInstance()
									.getResources()
									.getString(R.string.choose_file_success) + SDCardAdapter.currentDir,
							Toast.LENGTH_SHORT).show();
					SDCardAdapter.modeB = SDCardAdapter.currentDir + "/";
				}
				break;
			case 2:
				// modeB wins when both slots are set. copyFile gets 1 for modeB and 0 for
				// modeA, and the used slot is emptied so one paste runs once.
				if (!SDCardAdapter.modeB.equals("")) {
					SDCardAdapter.copyFile(SDCardAdapter.modeB, 1, savePath);
					SDCardAdapter.modeB = "";
				} else {
					SDCardAdapter.copyFile(SDCardAdapter.modeA, 0, savePath);
					SDCardAdapter.modeA = "";
				}
				break;
			case 3:
				if (SDCardAdapter.isAtRoot()) {
					XTUtils.showToast(R.string.file_done_error,
							Toast.LENGTH_SHORT);
				} else {
					SDCardAdapter.runArchiveTask(path);
				}
				break;
			case 4:
				if (SDCardAdapter.isAtRoot()) {
					XTUtils.showToast(R.string.file_done_error,
							Toast.LENGTH_SHORT);
				} else {
					SDCardAdapter.showRenameDialog(icon, path,
							SDCardAdapter.currentDir);
				}
				break;
			case 5:
				if (SDCardAdapter.isAtRoot()) {
					XTUtils.showToast(R.string.file_done_error,
							Toast.LENGTH_SHORT);
				} else {
					SDCardAdapter.confirmDelete(icon, SDCardAdapter.currentDir);
				}
				break;
			case 6:
				SDCardAdapter.showProperties(SDCardAdapter.currentDir, mode, icon);
				break;
			}
		}

	}
}
