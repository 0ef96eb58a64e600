/*
 * Posted after a thumbnail loads; skipped while no file list adapter exists.
 */
package cn.xt800;

/**
 * Redraws the file list once an image thumbnail is in SDCardActivity.imgCache.
 */
final class ImageThumbReadyTask implements Runnable
{
	@Override
	public void run()
	{
		if (SDCardActivity.fileListAdapter != null)
			SDCardActivity.fileListAdapter.notifyDataSetChanged();
	}
}
