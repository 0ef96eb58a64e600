/*
 * Row-name tap handler that passes the position it was built with to FileAdapter.openItem.
 */
package cn.xt800;

import android.view.View;

final class FileNameClickListener implements View.OnClickListener {

    FileNameClickListener(FileAdapter fileAdapter, int i) {
        self = fileAdapter;
        position = i;
    }

    private final int position;

    @Override
    public final void onClick(View view) {
        self.holder.image.getDrawable();
        FileAdapter.openItem(position);
    }

    final FileAdapter self;
}
