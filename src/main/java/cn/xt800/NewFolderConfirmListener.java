/*
 * Creates a phone folder from the new-folder dialog's text and reports success or failure by
 * toast.
 */
package cn.xt800;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

import cn.xt800.dialog.XTUtils;

/**
 * Makes the folder typed in the new-folder dialog inside the folder shown; an empty name is
 * refused.
 */
final class NewFolderConfirmListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		String name = SDCardActivity.newPathEdit.getText().toString();
		if (name.length() == 0)
		{
			XTUtils.showToast(R.string.newfile_name_error, Toast.LENGTH_SHORT);
			return;
		}
		// mkdirs also makes missing parents and returns false when the folder already exists, so a
		// name already taken reports an error.
		if (new File(SDCardActivity.shownDir + "/" + name).mkdirs())
		{
			XTUtils.showToast(R.string.Create_file_tip, Toast.LENGTH_SHORT);
			// Only a success lists the shown folder again.
			SDCardActivity.loadDirectory(SDCardActivity.shownDir);
		}
		else
		{
			XTUtils.showToast(R.string.Create_file_error, Toast.LENGTH_SHORT);
		}
	}
}
