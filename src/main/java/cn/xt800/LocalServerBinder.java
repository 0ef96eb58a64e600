/*
 * Binder handed to bound clients so they can reach the LocalServerManager instance directly.
 */
package cn.xt800;

import android.os.Binder;

public final class LocalServerBinder extends Binder
{
    final LocalServerManager manager;

    public LocalServerBinder(final LocalServerManager managerInstance)
    {
	this.manager = managerInstance;
    }
}
