/*
 * Acts on the long-press menu choice by index: 0 renames, 1 deletes, 2 shows properties, and any
 * other index does nothing. Rename and delete are refused with a toast while the list shows the
 * home volume entries. Properties are always allowed. All three dialogs use the icon that
 * showLongClickMenu just stored.
 */
package cn.xt800;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.xt800.dialog.XTUtils;

final class FileOperationListener implements DialogInterface.OnClickListener {

    FileOperationListener(String directory, String fileName, String style, int position) {
        this.directory = directory;
        this.fileName = fileName;
        this.style = style;
        this.position = position;
    }

    private final String directory;
    private final int position;
    private final String fileName;
    private final String style;

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        switch (index) {
        default:
            break;
        case 0:

            if (FileAdapter.isAtHomeVolume()) {
                XTUtils.showToast(R.string.file_done_error, Toast.LENGTH_SHORT);
            } else {
                // The rename path is later built from FileAdapter.currentPath, not from the
                // directory kept here.
                FileAdapter.showRenameDialog(FileAdapter.icon, fileName, style);
            }
            break;
        case 1:

            if (FileAdapter.isAtHomeVolume()) {
                XTUtils.showToast(R.string.file_done_error, Toast.LENGTH_SHORT);
            } else {
                // Here the directory is the copy normalized by showLongClickMenu, with "//"
                // already collapsed to "/".
                FileAdapter.showDeleteDialog(FileAdapter.icon, directory, fileName, style);
            }
            break;
        case 2:
            FileAdapter.showFileProperties(FileAdapter.icon, position);
            break;
        }
    }
}
