/*
 * Shows the stored text as a long toast through the manager's application context when run, so no
 * activity is required.
 */
package cn.xt800;

import android.widget.Toast;

final class ToastRunnable implements Runnable
{
    final LocalServerManager manager;
    private final String text;

    ToastRunnable(final LocalServerManager lsm, final String msg)
    {
	this.manager = lsm;
	this.text = msg;
    }

    public final void run()
    {
	Toast.makeText(this.manager.getApplicationContext(), this.text, Toast.LENGTH_LONG).show();
    }
}
