/*
 * Closes the shared XTService tip dialog, but only when one exists and is currently showing.
 */
package cn.xt800;

final class DismissDialogRunnable implements Runnable {

  @Override
  public final void run() {
    if (XTService.tipDialog != null && XTService.tipDialog.isShowing()) {
      XTService.tipDialog.dismiss();
    }
  }

}
