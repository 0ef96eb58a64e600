/*
 * Handles the cover choice in the existing-file prompt by moving pendingIndex on and prompting
 * again. After the last entry it removes every skipped entry and downloads the entries that
 * remain.
 */
package cn.xt800;

import android.content.DialogInterface;

/**
 * 对话框覆盖文件的点击事件
 */
final class CoverFileClickListener implements DialogInterface.OnClickListener
{
	final ExistFileDialogRunnable parent;
	
	
	CoverFileClickListener(ExistFileDialogRunnable parent)
	{
		this.parent = parent;
	}
	
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// Covering leaves the entry in pendingFiles. Only skipped entries go into skippedFiles.
		AddFileClickActivity.pendingIndex++;
		if (AddFileClickActivity.pendingIndex < AddFileClickActivity.pendingFiles.size())
		{
			AddFileClickActivity.askAboutExistingFile();
			return;
		}
		// Each skipped map is removed from pendingFiles by equality, so only covered entries
		// remain; for example, [a, b, c] with b skipped becomes [a, c].
		for (int i = 0; i < AddFileClickActivity.skippedFiles.size(); i++)
			AddFileClickActivity.pendingFiles.remove(AddFileClickActivity.skippedFiles
					.get(i));
		
		ConnectingFileActivity.selectedFiles = AddFileClickActivity.pendingFiles;
		AddFileClickActivity.startDownload(false);
	}
}
