package cn.xt800;

import android.view.View;

import java.util.Map;

/**
 * Opens the operations menu for the row. Returning true consumes the long press, so no click
 * follows it.
 */
final class FileNameLongClickListener implements View.OnLongClickListener {

    FileNameLongClickListener(FileAdapter fileAdapter, int i) {
        self = fileAdapter;
        position = i;
    }

    private final int position;

    @Override
    public final boolean onLongClick(View view) {
        int pos = position;
        String str = FileAdapter.currentPath;
        String str2 = ((Map) FileAdapter.fileList.get(pos)).get("filename").toString();
        // The entry's style is passed in the menu's filevolume slot.
        String tmpdirPath = ((Map) FileAdapter.fileList.get(pos)).get("style").toString();
        FileAdapter.showLongClickMenu(str, str2, pos, tmpdirPath);
        return true;
    }

    final FileAdapter self;
}
