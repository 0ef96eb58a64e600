/*
 * Binder handed to bound clients so they can reach the DownloadService instance directly.
 */
package cn.xt800;

import android.os.Binder;

public final class DownloadServiceBinder extends Binder
{
    final DownloadService service;

    public DownloadServiceBinder(final DownloadService serviceInstance)
    {
	this.service = serviceInstance;
    }
}
