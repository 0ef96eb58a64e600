/*
 * Handles the folder-conflict dialog's button by advancing folderIndex and creating the next
 * folder when one remains. Once no folder remains, AddFileClickActivity.files decides between
 * cancelling and starting a download of those files.
 */
package cn.xt800;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 下载下一个文件
 */
final class NextFileClickListener implements DialogInterface.OnClickListener
{
	final ConflictDialogRunnable parent;
	
	
	NextFileClickListener(ConflictDialogRunnable parent)
	{
		this.parent = parent;
	}
	
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		dialog.dismiss();
		AddFileClickActivity.folderIndex++;
		// For example, with three folders and folderIndex now 3, no folder remains and the file
		// list decides the outcome.
		if (AddFileClickActivity.folders.size() > AddFileClickActivity.folderIndex)
			AddFileClickActivity.createNextFolder();
		
		else if (AddFileClickActivity.files.isEmpty())
		{
			Toast.makeText(XTApplication.getInstance().getCurrentActivity(), 
					XTApplication.getInstance().getCurrentActivity().getString(R.string.down_file_cancel), 
					Toast.LENGTH_SHORT).show();
			
			// An empty file list ends with a cancel toast, and the selection and badge text are
			// reset.
			ConnectingFileActivity.selectedFiles.clear();
			ConnectingFileActivity.selectedCount = 0;
			SDCardActivity.addPathBadge.setText("0");
		} else if (AddFileClickActivity.files.size() == 0)
		{
			XTApplication.postToUi(new DownloadSuccessRunnable(this));
		} else
		{
			// Transferred bytes and progress start again from zero, and files becomes the
			// selection that the download thread walks.
			FileTransfer.transferredBytes = 0;
			AddFileClickActivity.showDownloadNotification();
			
			//会把待下载的文件放到当前选择的文件中
			ConnectingFileActivity.selectedFiles = AddFileClickActivity.files;
			AddFileClickActivity.progressPercent = 0;
			AddFileClickActivity.startDownload(true);
		}
	}
}
