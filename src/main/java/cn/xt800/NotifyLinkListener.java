/*
 * Dialog button handler that opens the given link in a viewing activity when it is non-null and
 * non-empty, then closes the notice activity.
 */
package cn.xt800;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class NotifyLinkListener implements DialogInterface.OnClickListener
{
    final NotifyActivity activity;
    private final String url;

    NotifyLinkListener(final NotifyActivity notifyActivity, final String link)
    {
	this.activity = notifyActivity;
	this.url = link;
    }

    public final void onClick(final DialogInterface dialog, final int which)
    {
	if ((this.url != null) && ("".equals(this.url) == false))
	{
	    Uri uri = Uri.parse(this.url);
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    this.activity.startActivity(intent);
	}
	// Finishes even when no link was opened.
	this.activity.finish();
    }
}
