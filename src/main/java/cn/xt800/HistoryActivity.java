/*
 * Lists past connections through a DeviceAdapter over ConnectionHistory's list, with a footer
 * whose text says whether any entries exist. Row clicks and long clicks go to their own listener
 * classes, and onResume calls updateEmptyState each time the screen returns.
 */
package cn.xt800;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class HistoryActivity extends BaseActivity
{
    private static String tag = "HistoryActivity";
    private ListView historyList;
    private DeviceAdapter historyAdapter;
    private TextView footerText;
    boolean empty = true;

    /**
     * Re-sets the adapter after notifying it so the list redraws. The empty flag and footer text
     * then follow the adapter's count.
     */
    final void updateEmptyState()
    {
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
            historyList.setAdapter(historyAdapter);
        }

        if (historyAdapter.getCount() > 0) {
            empty = false;
            footerText.setText(R.string.history_clear);
        } else {
            empty = true;
            footerText.setText(R.string.history_none);
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);

        historyAdapter = new DeviceAdapter(this, ConnectionHistory.getInstance().getList(), false, false);
        historyList = ((ListView)findViewById(R.id.device_list));
        historyList.setAdapter(historyAdapter);

        View footer = View.inflate(this, R.layout.device_list_footer, null);
        footerText = ((TextView)footer.findViewById(R.id.tvDeviceFooter));
        historyList.addFooterView(footer);
        historyList.setOnItemClickListener(new HistoryItemClickListener(this));
        historyList.setOnItemLongClickListener(new HistoryItemLongClickListener(this));
    }

    /**
     * Drops the adapter and click listener so the list no longer refers to them after destruction.
     */
    public void onDestroy()
    {
        super.onDestroy();
        historyAdapter = null;
        historyList.setAdapter(null);
        historyList.setOnItemClickListener(null);
    }

    public void onResume()
    {
        super.onResume();
        updateEmptyState();
    }

    public void onStart()
    {
        super.onStart();
    }
}
