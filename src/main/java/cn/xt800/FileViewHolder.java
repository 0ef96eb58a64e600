/*
 * Holds one list row's checkbox, icon and title views together with an adapter reference.
 */
package cn.xt800;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class FileViewHolder {

	final SDCardAdapter host;
	public CheckBox checkBox;
	public ImageView icon;
	public TextView title;

	public FileViewHolder(final SDCardAdapter host) {
		this.host = host;
	}
}
