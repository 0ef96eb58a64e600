package cn.xt800;

import android.view.View;

import java.util.Map;

/**
 * On a long press, reads the row's filename and style from FileAdapter.fileList at the stored
 * position and opens the operations menu for the current folder.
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
        String directory = FileAdapter.currentPath;
        String fileName = ((Map) FileAdapter.fileList.get(pos)).get("filename").toString();
        String style = ((Map) FileAdapter.fileList.get(pos)).get("style").toString();
        FileAdapter.showLongClickMenu(directory, fileName, pos, style);
        // Returning true consumes the press, so no ordinary click follows it.
        return true;
    }

    final FileAdapter self;
}
