/*
 * Handles taps on the history list: the footer row asks to clear the history, and any other row
 * reuses its device.
 */
package cn.xt800;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;

import cn.xt800.dialog.XTUtils;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener
{
    final HistoryActivity activity;

    HistoryItemClickListener(final HistoryActivity activity)
    {
	this.activity = activity;
    }

    public final void onItemClick(final AdapterView parent, final View view, final int pos, final long id)
    {
	if (view.getId() == R.id.device_list_footer)
	{
	    if (!this.activity.empty)
	    {
		XTUtils.showConfirmDialog(this.activity, R.string.history_ask_clear, new ClearHistoryConfirmListener(this));
	    }
	    return;
	}
	Device entry = ((ItemViewHolder) view.getTag()).entry;
	TabHost tabHost = XTApplication.getInstance().getTabHost();
	if (tabHost != null)
	{
	    // Re-adding moves the entry to the front of the history before switching to the first tab
	    // with an empty account field; nothing happens without a tab host.
	    ConnectionHistory.getInstance().add(entry);
	    ConnectActivity.accountEdit.setText("");
	    tabHost.setCurrentTab(0);
	}
    }
}
