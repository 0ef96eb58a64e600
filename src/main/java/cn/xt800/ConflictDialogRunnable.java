/*
 * Shows a dialog on the current activity saying the folder in
 * AddFileClickActivity.currentFolderName already exists. The cover button goes to
 * FileQueueClickListener and the skip button to NextFileClickListener, and each is given this
 * runnable.
 */
package cn.xt800;

import android.app.AlertDialog;

final class ConflictDialogRunnable
  implements Runnable
{
  public final void run()
  {
    new AlertDialog.Builder(XTApplication.getInstance().getCurrentActivity()).setTitle(XTApplication.getInstance().getCurrentActivity().getString(R.string.about_share_subject)).setMessage(XTApplication.getInstance().getCurrentActivity().getString(R.string.down_folder_exist) + AddFileClickActivity.currentFolderName + XTApplication.getInstance().getCurrentActivity().getString(R.string.down_file_exist)).setPositiveButton(XTApplication.getInstance().getCurrentActivity().getString(R.string.cover), new FileQueueClickListener(this)).setNegativeButton(XTApplication.getInstance().getCurrentActivity().getString(R.string.skip), new NextFileClickListener(this)).show();
  }
}
