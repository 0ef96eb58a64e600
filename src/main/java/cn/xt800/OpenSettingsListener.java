/*
 * Positive-button handler of the login error dialog. It starts HighSettingsActivity from whichever
 * activity is current when the button is pressed, so that activity must be non-null.
 */
package cn.xt800;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenSettingsListener implements DialogInterface.OnClickListener {
  final LoginErrorRunnable owner;

  OpenSettingsListener(LoginErrorRunnable owner) {
    super();
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
      XTApplication.getInstance()
          .getCurrentActivity()
          .startActivity(new Intent().setClass(
              XTApplication.getInstance().getCurrentActivity(),
              HighSettingsActivity.class));
  }
}
