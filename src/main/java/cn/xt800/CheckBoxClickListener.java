/*
 * Handles a tap on a row's checkbox. Outside send mode it first refuses two cases with a toast:
 * the SDCardActivity selection is already non-empty, or the row is a "LocalDisk" entry. In either
 * case it resets the check state and reloads the shown list instead of toggling. Every other tap,
 * and every tap in send mode, goes to FileAdapter.toggleChecked.
 */
package cn.xt800;

import android.view.View;
import android.widget.Toast;

import java.util.Map;

final class CheckBoxClickListener implements View.OnClickListener {

    CheckBoxClickListener(FileAdapter fileAdapter, int i) {
        self = fileAdapter;
        position = i;
    }

    private final int position;

    @Override
    public final void onClick(View view) {
        // A CheckBox flips its own tick before onClick runs, so the refused cases reload rows
        // rather than leave that tick showing.
        if (!FileAdapter.sendMode) {
            if (SDCardActivity.selectedCount > 0) {
                Toast
                        .makeText(
                                XTApplication.getInstance()
                                        .getCurrentActivity(),
                                XTApplication
                                        .getInstance()
                                        .getCurrentActivity()
                                        .getString(R.string.send_file_exist_error),
                                Toast.LENGTH_LONG).show();
                // A new array is all false, which clears every row's flag at once, sized to the
                // current list view.
                FileAdapter.checkedStates = new boolean[ConnectingFileActivity.fileListView.getCount()];
                ConnectingFileActivity.loadFiles(FileAdapter.shownList, false);
                return;
            }
            // Rows are raw Maps, and "style" tells entry kinds apart. A LocalDisk row cannot be
            // selected.
            if (((Map) FileAdapter.fileList.get(position)).get("style").toString().equals("LocalDisk")) {
                Toast.makeText(
                        XTApplication.getInstance().getCurrentActivity(),
                        XTApplication.getInstance().getCurrentActivity()
                                .getString(R.string.select_file_error),
                        Toast.LENGTH_SHORT).show();
                FileAdapter.checkedStates[position] = false;
                ConnectingFileActivity.loadFiles(FileAdapter.shownList, false);
                return;
            }
        }

        // Reached in send mode always, and outside it only when neither refusal applied.
        FileAdapter.toggleChecked(position);
    }

    final FileAdapter self;
}
