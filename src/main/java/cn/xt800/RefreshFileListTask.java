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
		if (SDCardActivity.sfileName == null || SDCardActivity.sfileName.equals(""))
			return;
		if (SDCardAdapter.files != null && SDCardAdapter.isAtRoot())
			SDCardActivity.showStorageRoot(SDCardActivity.sfileName);
		else
			SDCardActivity.loadDirectory(SDCardActivity.sfileName);
	}
}
