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
	public final void onItemClick(AdapterView<?> paramAdapterView, View paramView,
								  int paramInt, long paramLong)
	{
		// The menu activity closes before acting. Positions 0, 1 and 2 send, confirm and clear,
		// and any other position does nothing.
		parent.finish();
		if (paramInt == 0)
		{
			AddPCFileClickActivity.sendFiles();
			return;
		}
		if (paramInt == 1)
		{
			AddPCFileClickActivity.confirmSelection();
			return;
		}
		if (paramInt == 2)
		{
			AddPCFileClickActivity.clearSelection();
		}
	}
}
