/*
 * Posted after an apk icon loads; does nothing while the file list has no adapter yet.
 */
package cn.xt800;

/**
 * Redraws the file list once an apk icon is in SDCardActivity.imgCache.
 */
final class ApkIconReadyTask implements Runnable
{
	@Override
	public void run()
	{
		if (SDCardActivity.fileListAdapter != null)
			SDCardActivity.fileListAdapter.notifyDataSetChanged();
	}
}
