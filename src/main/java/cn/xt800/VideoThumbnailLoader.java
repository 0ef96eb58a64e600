/*
 * Carries one file name to SDCardActivity.loadVideoThumbnail, so the work can be handed to another
 * thread.
 */
package cn.xt800;

/**
 * Makes a video thumbnail off the UI thread.
 */
final class VideoThumbnailLoader implements Runnable
{
	private final String fileName;

	VideoThumbnailLoader(String fileName)
	{
		this.fileName = fileName;
	}

	@Override
	public void run()
	{
		// All the work happens inside loadVideoThumbnail, on whichever thread runs this.
		SDCardActivity.loadVideoThumbnail(fileName);
	}
}
