/*
 * Confirms a rename. It reads the new name from the static FileAdapter.nameEdit of the last rename
 * dialog shown. An empty name only shows a toast. Otherwise it sends a "rename" request with the
 * old path (currentPath + "/" + old name), the new name and the style.
 */
package cn.xt800;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import cn.xt800.dialog.XTUtils;

final class RenameClickListener implements DialogInterface.OnClickListener {

	RenameClickListener(String name, String style) {
		fileName = name;
		this.style = style;
	}

	private final String fileName;
	private final String style;

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		FileAdapter.dialogView.findViewById(R.id.pathname);
		String name = FileAdapter.nameEdit.getText().toString();
		// TextUtils.isEmpty catches null and zero length only, so a name made of spaces is still
		// sent.
		if (TextUtils.isEmpty(name)) {
			XTUtils.showToast(R.string.newfile_name_error, Toast.LENGTH_SHORT);
		} else {
			String path = FileAdapter.currentPath + "/" + fileName;
			ConnectingFileActivity.sendRequest(path, name, "rename",
					style);
		}
	}
}
