/*
 * Negative-button handler for the login error dialog built by LoginErrorRunnable; pressing it does
 * nothing beyond the dialog closing.
 */
package cn.xt800;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
  final LoginErrorRunnable owner;

  CancelDialogListener2(LoginErrorRunnable owner) {
    super();
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int id) {
      // NON-OP
  }
}
