/*
 * Wraps SDCardActivity.loadImageThumbnail for one file name so a worker thread can run it.
 */
package cn.xt800;

/**
 * Makes an image thumbnail off the UI thread.
 */
final class ImageThumbnailLoader implements Runnable
{
	private final String fileName;

	ImageThumbnailLoader(String fileName)
	{
		this.fileName = fileName;
	}

	@Override
	public void run()
	{
		SDCardActivity.loadImageThumbnail(fileName);
	}
}
