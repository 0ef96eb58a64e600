/*
 * Acts on a PC-file menu row by closing the menu activity and then sending, confirming or clearing
 * the selection for rows 0, 1 and 2; any other row only closes the menu.
 */
package cn.xt800;

import android.view.View;
import android.widget.AdapterView;

final class PcFileMenuClickListener implements AdapterView.OnItemClickListener
{
	final AddPCFileClickActivity parent;


	PcFileMenuClickListener(AddPCFileClickActivity parent)
	{
		this.parent = parent;
	}


	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
								  int position, long id)
	{
		// finish is requested before the action runs, so each action starts while the menu
		// activity is already closing.
		parent.finish();
		if (position == 0)
		{
			AddPCFileClickActivity.sendFiles();
			return;
		}
		if (position == 1)
		{
			AddPCFileClickActivity.confirmSelection();
			return;
		}
		if (position == 2)
		{
			AddPCFileClickActivity.clearSelection();
		}
	}
}
