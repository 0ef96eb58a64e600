/*
 * Handles the skip choice in the existing-file prompt by subtracting the entry's size from
 * totalSize, recording the entry in skippedFiles and asking about the next one. After the last
 * entry, the remaining covered entries are downloaded, or full progress is reported through the
 * handler when nothing is left. When every entry was skipped, the same cleanup as a successful
 * download runs.
 */
package cn.xt800;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.Toast;


/**
 * 对话框跳过文件
 */
final class SkipFileClickListener implements DialogInterface.OnClickListener
{
	final ExistFileDialogRunnable parent;
	
	
	SkipFileClickListener(ExistFileDialogRunnable parent)
	{
		this.parent = parent;
	}
	
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// filesize must parse as a long; for example, a totalSize of 5000 and a skipped file of
		// 1200 bytes leave 3800.
		AddFileClickActivity.totalSize -= Long.parseLong((AddFileClickActivity.pendingFiles
				.get(AddFileClickActivity.pendingIndex)).get("filesize").toString());
		AddFileClickActivity.skippedFiles.add(AddFileClickActivity.pendingFiles.get(AddFileClickActivity.pendingIndex));
		AddFileClickActivity.pendingIndex++;
		if (AddFileClickActivity.pendingIndex < AddFileClickActivity.pendingFiles.size())
		{
			AddFileClickActivity.askAboutExistingFile();
			return;
		}
		// Each skip adds exactly one entry, so equal sizes mean every held-back file was skipped
		// and nothing is left to download.
		if (AddFileClickActivity.skippedFiles.size() != AddFileClickActivity.pendingFiles.size())
		{
			// Removes the skipped maps by equality, leaving only the covered entries to download,
			// which become the new selection.
			for (int i = 0; i < AddFileClickActivity.skippedFiles.size(); i++)
				AddFileClickActivity.pendingFiles.remove(AddFileClickActivity.skippedFiles
						.get(i));
			
			if (AddFileClickActivity.pendingFiles.isEmpty())
			{
				// This message has what 1 and obj 100; the path where every file was skipped sends
				// what 0 instead, and both set progressPercent to 100.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = 100;
				AddFileClickActivity.progressPercent = 100;
				AddFileClickActivity.handler.sendMessage(msg);
				return;
			}
			
			ConnectingFileActivity.selectedFiles = AddFileClickActivity.pendingFiles;
			AddFileClickActivity.startDownload(false);
			return;
		}
		
		// Here every held-back file was skipped, so progress is forced to 100 before the success
		// cleanup.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = 100;
		AddFileClickActivity.progressPercent = 100;
		AddFileClickActivity.handler.sendMessage(msg);
		// An exception during the toast or UI cleanup is printed and swallowed; the handler
		// message has already been sent by then.
		try
		{
			Toast.makeText(XTApplication.getInstance().getCurrentActivity(), 
					XTApplication.getInstance().getCurrentActivity().getString(R.string.down_file_success), Toast.LENGTH_SHORT).show();
			
			ConnectingFileActivity.selectedFiles.clear();
			ConnectingFileActivity.selectedCount = 0;
			SDCardActivity.refreshFileList();
			SDCardActivity.addPathBadge.setText("0");
			SDCardActivity.addPathBadge.setVisibility(View.GONE);
			// Also cancels notification id 0, a step that DownloadSuccessRunnable does not take.
			AddFileClickActivity.notificationManager.cancel(0);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
