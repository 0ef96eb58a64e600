/*
 * Runs again whichever listing SDCardActivity last made for shownDir, choosing between the
 * shortcut view and a plain folder load.
 */
package cn.xt800;

/**
 * Lists the current folder again, or the shortcuts when they are shown. Nothing happens before
 * a folder has been shown.
 */
final class RefreshFileListTask implements Runnable
{
	@Override
	public void run()
	{
		if (SDCardActivity.shownDir == null || SDCardActivity.shownDir.equals(""))
			return;
		// The shortcut view is chosen only when a list is loaded and the adapter reports being at
		// root. Every other case reloads shownDir as a folder.
		if (SDCardAdapter.files != null && SDCardAdapter.isAtRoot())
			SDCardActivity.showStorageRoot(SDCardActivity.shownDir);
		else
			SDCardActivity.loadDirectory(SDCardActivity.shownDir);
	}
}
