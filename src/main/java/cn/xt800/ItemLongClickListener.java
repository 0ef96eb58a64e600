/*
 * On a long press, reads the row's bitmap from its files entry under the key path and opens the
 * item menu for that row, with SDCardActivity.shownDir as the parent.
 */
package cn.xt800;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.util.Map;

final class ItemLongClickListener implements View.OnLongClickListener {
	final SDCardAdapter adapter;
	private final int position;
	private final String path;

	ItemLongClickListener(SDCardAdapter adapter, int position, String path) {
		this.adapter = adapter;

		this.position = position;
		this.path = path;	
	}
	
	@Override
	public final boolean onLongClick(View v)
	{
		// getView stores each row's bitmap in the row map under the row's own path.
		Bitmap icon = (Bitmap) ((Map<String, Object>) SDCardAdapter.files.get(this.position)).get(this.path);

		BitmapDrawable drawable = new BitmapDrawable(icon);

		SDCardAdapter.showItemMenu(
				SDCardActivity.shownDir, 
				((Map<String, Object>)SDCardAdapter.files.get(position)).get("filename").toString(), 
				drawable, 
				this.position);

		// Returning true consumes the long press, so no ordinary click follows.
		return true;
	}
}
