/*
 * Continues the queued folder walk kept in AddFileClickActivity. It requests the listing for the
 * folder at folderIndex, advances the index, and creates the next folder while entries remain.
 */
package cn.xt800;

import android.content.DialogInterface;

import java.util.Map;

final class FileQueueClickListener implements
    DialogInterface.OnClickListener {
  final ConflictDialogRunnable owner;

  FileQueueClickListener(ConflictDialogRunnable owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    ++AddFileClickActivity.folderCount;
    // The path is filepath, then "//", then filename, taken from the current folder map, so
    // folderIndex may only be advanced after this call.
    ConnectActivity.requestFileList(((Map) AddFileClickActivity.folders.get(
        AddFileClickActivity.folderIndex)).get("filepath").toString()
        + "//"
        + ((Map) AddFileClickActivity.folders.get(
            AddFileClickActivity.folderIndex)).get("filename")
            .toString());
    ++AddFileClickActivity.folderIndex;
    if (AddFileClickActivity.folders.size() > AddFileClickActivity.folderIndex) {
      AddFileClickActivity.createNextFolder();
    }
  }
}
