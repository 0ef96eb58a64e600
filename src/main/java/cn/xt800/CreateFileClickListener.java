/*
 * Handles OK on the PC file screen's new-folder dialog: the typed name is sent as a create request
 * for a folder under FileAdapter.currentPath.
 */
package cn.xt800;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.xt800.dialog.XTUtils;

/**
 * Asks the PC to create the named folder in the folder shown. An empty name only shows a toast.
 */
final class CreateFileClickListener implements DialogInterface.OnClickListener
{
	final ConnectingFileActivity activity;
	final View dialogView;
	private final EditText nameEdit;

	CreateFileClickListener(ConnectingFileActivity activity, View dialogView, EditText nameEdit)
	{
		this.activity = activity;
		this.dialogView = dialogView;
		this.nameEdit = nameEdit;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		String name = nameEdit.getText().toString();
		if (TextUtils.isEmpty(name)) {
			XTUtils.showToast(R.string.newfile_name_error, Toast.LENGTH_SHORT);
		} else {
			// e.g. currentPath "D:/work" and name "new" send path "D:/work/new" with name "new",
			// action "create" and type "folder".
			ConnectingFileActivity.sendRequest(FileAdapter.currentPath + "/" + name, name, "create", "folder");
		}
	}
}
