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

	private final String itemPath;
	private final int position;
	private final String parentPath;
	private final Drawable icon;

	FileOptionListener(final int position, final String parentPath, final Drawable icon,
			final String itemPath) {
		this.position = position;
		this.parentPath = parentPath;
		this.icon = icon;
		this.itemPath = itemPath;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface,
			final int which) {
		// copySource and cutSource hold a pending selected folder path. Both empty means nothing is
		// held, so the list has no paste item.
		if (SDCardAdapter.copySource.equals("") && SDCardAdapter.cutSource.equals("")) {
			switch (which) {
			case 0:
				// At the root, a selection is refused only for position 0; other positions may still
				// select.
				if (SDCardAdapter.isAtRoot() && position == 0) {
					XTUtils.showToast(R.string.file_done_error,
							Toast.LENGTH_SHORT);
				} else {
					// Both slots are cleared first so only one selection is ever pending; choosing
					// into copySource drops an earlier cutSource.
					SDCardAdapter.copySource = "";
					SDCardAdapter.cutSource = "";
					Toast.makeText(
							XTApplication.getInstance().getCurrentActivity(),
							XTApplication
									.getInstance()
									.getResources()
									.getString(R.string.choose_file_success) + SDCardAdapter.selectedPath,
							Toast.LENGTH_SHORT).show();
					// Stored with a trailing slash, e.g. "/sdcard/a" becomes "/sdcard/a/".
					SDCardAdapter.copySource = SDCardAdapter.selectedPath + "/";
				}
				break;
			case 1:
				if (SDCardAdapter.isAtRoot() && position == 0) {
					XTUtils.showToast(R.string.file_done_error,
							Toast.LENGTH_SHORT);
				} else {
					SDCardAdapter.cutSource = "";
					SDCardAdapter.copySource = "";
					Toast.makeText(
							XTApplication.getInstance().getCurrentActivity(),
							XTApplication
									.getInstance()
									.getResources()
									.getString(R.string.choose_file_success) + SDCardAdapter.selectedPath,
							Toast.LENGTH_SHORT).show();
					SDCardAdapter.cutSource = SDCardAdapter.selectedPath + "/";
				}
				break;
			case 2:
				// Archive, rename and properties are refused at the root whatever the position.
				if (SDCardAdapter.isAtRoot()) {
					XTUtils.showToast(R.string.file_done_error,
							Toast.LENGTH_SHORT);
				} else {
					SDCardAdapter.runArchiveTask(parentPath);

				}
				break;
			case 3:
				if (SDCardAdapter.isAtRoot()) {
					XTUtils.showToast(R.string.file_done_error,
							Toast.LENGTH_SHORT);
				} else {
					SDCardAdapter.showRenameDialog(icon, parentPath,
							SDCardAdapter.selectedPath);
				}
				break;
			case 4:
				if (SDCardAdapter.isAtRoot()) {
					XTUtils.showToast(R.string.file_done_error,
							Toast.LENGTH_SHORT);
				} else {
					SDCardAdapter.confirmDelete(icon, SDCardAdapter.selectedPath);
				}
				break;
			// The properties item is always available, even at the root.
			case 5:
				SDCardAdapter.showProperties(SDCardAdapter.selectedPath, position, icon);
				break;
			}
		} else {
			switch (which) {
			case 0:
				if (SDCardAdapter.isAtRoot() && position == 0) {
					XTUtils.showToast(R.string.file_done_error,
							Toast.LENGTH_SHORT);
				} else {
					SDCardAdapter.copySource = "";
					SDCardAdapter.cutSource = "";
					Toast.makeText(
							XTApplication.getInstance().getCurrentActivity(),
							XTApplication
									.getInstance()
									.getResources()
									.getString(R.string.choose_file_success) + SDCardAdapter.selectedPath,
							Toast.LENGTH_SHORT).show();
					SDCardAdapter.copySource = SDCardAdapter.selectedPath + "/";
				}
				break;
			case 1:
				if (SDCardAdapter.isAtRoot() && position == 0) {
					XTUtils.showToast(R.string.file_done_error,
							Toast.LENGTH_SHORT);
				} else {
					SDCardAdapter.cutSource = "";
					SDCardAdapter.copySource = "";
					Toast.makeText(
							XTApplication.getInstance().getCurrentActivity(),
							XTApplication
									.getInstance()
									.getResources()
									.getString(R.string.choose_file_success) + SDCardAdapter.selectedPath,
							Toast.LENGTH_SHORT).show();
					SDCardAdapter.cutSource = SDCardAdapter.selectedPath + "/";
				}
				break;
			case 2:
				// cutSource wins when both slots are set. copyFile gets 1 for cutSource and 0 for
				// copySource, and the used slot is emptied so one paste runs once.
				if (!SDCardAdapter.cutSource.equals("")) {
					SDCardAdapter.copyFile(SDCardAdapter.cutSource, 1, itemPath);
					SDCardAdapter.cutSource = "";
				} else {
					SDCardAdapter.copyFile(SDCardAdapter.copySource, 0, itemPath);
					SDCardAdapter.copySource = "";
				}
				break;
			case 3:
				if (SDCardAdapter.isAtRoot()) {
					XTUtils.showToast(R.string.file_done_error,
							Toast.LENGTH_SHORT);
				} else {
					SDCardAdapter.runArchiveTask(parentPath);
				}
				break;
			case 4:
				if (SDCardAdapter.isAtRoot()) {
					XTUtils.showToast(R.string.file_done_error,
							Toast.LENGTH_SHORT);
				} else {
					SDCardAdapter.showRenameDialog(icon, parentPath,
							SDCardAdapter.selectedPath);
				}
				break;
			case 5:
				if (SDCardAdapter.isAtRoot()) {
					XTUtils.showToast(R.string.file_done_error,
							Toast.LENGTH_SHORT);
				} else {
					SDCardAdapter.confirmDelete(icon, SDCardAdapter.selectedPath);
				}
				break;
			case 6:
				SDCardAdapter.showProperties(SDCardAdapter.selectedPath, position, icon);
				break;
			}
		}

	}
}
