/*
 * Positive-button handler of the delete dialog. It sends a "delete" request for the stored path
 * and style through ConnectingFileActivity.sendRequest, with no new name.
 */
package cn.xt800;

import android.content.DialogInterface;

final class DeleteClickListener implements DialogInterface.OnClickListener {

	DeleteClickListener(String path, String type) {
		this.path = path;
		style = type;
	}

	private final String path;
	private final String style;

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		ConnectingFileActivity.sendRequest(path, null, "delete", style);
	}
}
