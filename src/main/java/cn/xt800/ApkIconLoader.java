/*
 * Wraps SDCardActivity.getApkIcon for one file so it can run on a worker thread.
 */
package cn.xt800;

/**
 * Reads an uninstalled package's icon off the UI thread.
 */
final class ApkIconLoader implements Runnable
{
	private final String fileName;

	ApkIconLoader(String fileName)
	{
		this.fileName = fileName;
	}

	@Override
	public void run()
	{
		SDCardActivity.getApkIcon(fileName);
	}
}
