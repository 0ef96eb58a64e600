/*
 * Posted with a text, it shows that text in the remote file screen's path view when run.
 */
package cn.xt800;

final class SetTitleRunnable implements Runnable
{
	private final String title;

	SetTitleRunnable(String title)
	{
		this.title = title;
	}

	@Override
	public final void run()
	{
		// pathView is static and null until the screen has made it, so an early post does nothing.
		if (ConnectingFileActivity.pathView != null)
			ConnectingFileActivity.pathView.setText(title);
	}
}
