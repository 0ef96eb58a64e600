/*
 * Handles taps on the breadcrumb list of a remote path: position 0 goes to the root, and other
 * positions trim FileAdapter.currentPath back to that segment before requesting the list and
 * closing.
 */
package cn.xt800;

import android.view.View;
import android.widget.AdapterView;

final class PathItemClickListener2 implements AdapterView.OnItemClickListener
{
    final PCPathClickActivity activity;

    PathItemClickListener2(final PCPathClickActivity pcPathClick)
    {
	this.activity = pcPathClick;
    }

    public final void onItemClick(final AdapterView adapterView, final View view, final int pos, final long id)
    {
	if (pos == 0)
	{
	    FileAdapter.currentPath = "";
	    ConnectActivity.requestFileList("");
	}
	else
	{
	    if (pos != (PCPathClickActivity.pathSegments.length - 1))
	    {
		int tempIndex = FileAdapter.currentPath.lastIndexOf("//");
		// strip trailing path segments up to the selected one
		for (int i = PCPathClickActivity.pathSegments.length - 1; (i > pos) && (tempIndex > 0); --i)
		{
		    FileAdapter.currentPath = FileAdapter.currentPath.substring(0, tempIndex);
		    tempIndex = FileAdapter.currentPath.lastIndexOf("//");
		}
	    }
	    ConnectActivity.requestFileList(FileAdapter.currentPath);
	}
	this.activity.finish();
    }
}
