/*
 * Matches the badge's visibility to its text after the list changes; any text but "0", even an
 * empty one, shows it.
 */
package cn.xt800;

import android.view.View;

/**
 * Runs after a new list is shown: the badge the adapter filled is shown unless it reads "0".
 */
final class FileListShownTask implements Runnable
{
	@Override
	public void run()
	{
		if (SDCardActivity.addPathBadge.getText().toString().equals("0"))
			SDCardActivity.addPathBadge.setVisibility(View.GONE);
		else
			SDCardActivity.addPathBadge.setVisibility(View.VISIBLE);
	}
}
