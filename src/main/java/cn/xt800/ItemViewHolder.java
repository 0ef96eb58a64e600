/*
 * Per-row holder for a device list, kept as the row view's tag so listeners can read the row's
 * Device.
 */
package cn.xt800;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder
{
    final DeviceAdapter adapter;
    Device entry;
    ImageView iconView;
    TextView nameView;
    TextView statusView;
    TextView addressView;

    ItemViewHolder(final DeviceAdapter adapter)
    {
	this.adapter = adapter;
    }
}
