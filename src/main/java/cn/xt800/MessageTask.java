/*
 * Applies one download message to the UI and the status bar notification: what 1 means the
 * download finished, and what 0 reports progress from the shared
 * AddFileClickActivity.progressPercent. Finishing resets the shared selection state, refreshes the
 * SD card list and badge, and marks notification 0 complete; other what values are ignored.
 */
package cn.xt800;

import android.os.Message;
import android.widget.Toast;

final class MessageTask implements Runnable
{
    private final Message message;
    final MessageHandler owner;

    MessageTask(final MessageHandler owner, final Message message)
    {
	this.owner = owner;
	this.message = message;
    }

    public final void run()
    {
	switch (this.message.what)
	{
	// Completion path: sets the percent to 100 and clears the downloading flag first, so shared
	// state is final even if a later UI step throws into the catch.
	case 1:
	    try
	    {
		AddFileClickActivity.progressPercent = 100;
		AddFileClickActivity.downloading = false;
		Toast.makeText(XTApplication.getInstance().getCurrentActivity(), XTApplication.getInstance()
			.getCurrentActivity().getString(R.string.down_file_success), Toast.LENGTH_SHORT).show();
		ConnectingFileActivity.selectedFiles.clear();
		ConnectingFileActivity.selectedCount = 0;
		SDCardActivity.refreshFileList();
		SDCardActivity.addPathBadge.setText("0");
		AddFileClickActivity.notification.contentView.setTextViewText(R.id.content_view_text1, XTApplication
			.getInstance().getCurrentActivity().getString(R.string.down_file_success));
		AddFileClickActivity.notification.contentView.setProgressBar(R.id.content_view_progress, 100, 100, false);
		// Reuses notification id 0 so each update replaces the same entry.
		AddFileClickActivity.notificationManager.notify(0, AddFileClickActivity.notification);
	    }
	    catch (Exception e)
	    {
		e.printStackTrace();
	    }
	    break;
	case 0:
	    // Progress above 99 is handled like the completion message, so the finished state is shown
	    // even without a separate what 1.
	    if (AddFileClickActivity.progressPercent > 99)
	    {
		try
		{
		    AddFileClickActivity.downloading = false;
		    AddFileClickActivity.progressPercent = 100;
		    Toast.makeText(XTApplication.getInstance().getCurrentActivity(), XTApplication.getInstance()
			    .getCurrentActivity().getString(R.string.down_file_success), Toast.LENGTH_SHORT).show();
		    ConnectingFileActivity.selectedFiles.clear();
		    ConnectingFileActivity.selectedCount = 0;
		    SDCardActivity.refreshFileList();
		    SDCardActivity.addPathBadge.setText("0");
		    AddFileClickActivity.notification.contentView.setTextViewText(R.id.content_view_text1, XTApplication
			    .getInstance().getCurrentActivity().getString(R.string.down_file_success));
		    AddFileClickActivity.notification.contentView.setProgressBar(R.id.content_view_progress, 100, 100,
			    false);
		    AddFileClickActivity.notificationManager.notify(0, AddFileClickActivity.notification);
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
	    }
	    else
	    {
		// In-progress update: with progressPercent 42, the text becomes the progress string plus
		// "42%" and the bar shows 42 of 100.
		AddFileClickActivity.notification.contentView.setTextViewText(
			R.id.content_view_text1,
			XTApplication.getInstance().getCurrentActivity().getString(R.string.down_file_pro)
				+ AddFileClickActivity.progressPercent + "%");
		AddFileClickActivity.notification.contentView.setProgressBar(R.id.content_view_progress, 100,
			AddFileClickActivity.progressPercent, false);
		AddFileClickActivity.notificationManager.notify(0, AddFileClickActivity.notification);
	    }
	    break;
	}
    }
}
