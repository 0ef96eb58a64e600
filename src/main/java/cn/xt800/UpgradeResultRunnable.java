/*
 * Reports an upgrade download's result on the UI thread. A failure shows a long error toast; a
 * success shows nothing.
 */
package cn.xt800;

import android.widget.Toast;

import cn.xt800.dialog.XTUtils;

final class UpgradeResultRunnable implements Runnable {
  private final Boolean success;
  final UpgradeTask task;

  UpgradeResultRunnable(UpgradeTask task, Boolean success) {
    this.task = task;
    this.success = success;
  }

  @Override
  public final void run() {
    if (!success) {
      XTUtils.showToast(R.string.tips_upgrade_error, Toast.LENGTH_LONG);
    }
  }
}
