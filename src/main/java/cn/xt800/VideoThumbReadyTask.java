/*
 * Posted after SDCardActivity caches a thumbnail, it makes the local file list redraw so its rows
 * pick up the new image.
 */
package cn.xt800;

/**
 * Redraws the file list once a video thumbnail is in SDCardActivity.imgCache.
 */
final class VideoThumbReadyTask implements Runnable
{
	@Override
	public void run()
	{
		// The adapter is null while no list is shown; nothing is redrawn then.
		if (SDCardActivity.fileListAdapter != null)
			SDCardActivity.fileListAdapter.notifyDataSetChanged();
	}
}
