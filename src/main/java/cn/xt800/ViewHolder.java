/*
 * Holds the three child views of one file row, so FileAdapter.getView can rebind a recycled row
 * without searching for them again.
 */
package cn.xt800;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {

	public ImageView image;
	public TextView fileNameView;
	public CheckBox checkBox;
	final FileAdapter adapter;

	public ViewHolder(FileAdapter adapter) {
		this.adapter = adapter;
	}
}
