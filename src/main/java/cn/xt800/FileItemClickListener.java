/*
 * Forwards a row tap to SDCardAdapter.openItem with the row's position, ignoring the view and id.
 */
package cn.xt800;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a list row opens its file or folder.
 */
final class FileItemClickListener implements AdapterView.OnItemClickListener
{
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		SDCardAdapter.openItem(position);
	}
}
