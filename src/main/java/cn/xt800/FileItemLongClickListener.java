/*
 * Builds the options menu for a long-pressed row from that row's map in items.
 */
package cn.xt800;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;
import java.util.Map;

/**
 * A long press on a list row opens the row's options menu, with the row's icon.
 */
final class FileItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	private final List items;

	FileItemLongClickListener(List items)
	{
		this.items = items;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		String path = ((Map) items.get(position)).get("filename").toString();
		// The icon is stored in the row's map under its file name as key, so the name read above
		// doubles as the lookup.
		Bitmap icon = (Bitmap) ((Map) items.get(position)).get(path);
		SDCardAdapter.showItemMenu(SDCardActivity.shownDir, path, new BitmapDrawable(icon), position);
		// Returning true consumes the press, so no plain click follows.
		return true;
	}
}
