/*
 * Tells the roster's device adapter that its data changed; failures are printed and swallowed.
 */
package cn.xt800;

final class RosterRefreshTask implements Runnable
{
    public final void run()
    {
	try
	{
	    RosterActivity.deviceAdapter.notifyDataSetChanged();
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
    }
}
