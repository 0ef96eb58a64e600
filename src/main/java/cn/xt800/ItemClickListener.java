/*
 * Forwards a click on a row's title to SDCardAdapter.openItem, using the row position captured
 * when the row was bound.
 */
package cn.xt800;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	final SDCardAdapter adapter;
	private final int position;

	ItemClickListener(SDCardAdapter adapter, int position) {
		this.adapter = adapter;

		this.position = position;
	}
	
	@Override
	public final void onClick(View v)
	{
		adapter.openItem(position);
	}
}
