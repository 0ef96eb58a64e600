/*
 * Run with a list answer from the PC. It closes ConnectActivity's waiting dialog first, then
 * either feeds the entries to a running folder download or replaces the file screen's adapter.
 */
package cn.xt800;

import java.util.List;
import java.util.Map;

/**
 * Shows a PC folder's entries in ConnectingFileActivity's list, or, for a folder being downloaded
 * (isRecursive), hands them to AddFileClickActivity.
 */
final class UpdateFileListTask implements Runnable
{
	private final List files;
	private final boolean isRecursive;

	UpdateFileListTask(List files, boolean isRecursive)
	{
		this.files = files;
		this.isRecursive = isRecursive;
	}

	@Override
	public final void run()
	{
		// Closed in both cases, since the answer it waited for has arrived.
		if ((ConnectActivity.fileListDialog != null) && (ConnectActivity.fileListDialog.isShowing()))
			ConnectActivity.fileListDialog.dismiss();
		if (isRecursive)
		{
			// The list holds the entry maps built from the answer, hence the cast.
			AddFileClickActivity.addFolderEntries((List<Map<String, Object>>) files);
		}
		else if (ConnectingFileActivity.fileListView != null)
		{
			// A new adapter is made for each answer. When fileListView is null the screen is not
			// up, and the list is dropped.
			ConnectingFileActivity.fileAdapter = new FileAdapter(ConnectingFileActivity.fileListView.getContext(), files, false);
			ConnectingFileActivity.fileListView.setAdapter(ConnectingFileActivity.fileAdapter);
		}
	}
}
