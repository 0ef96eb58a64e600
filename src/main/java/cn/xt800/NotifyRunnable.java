/*
 * Posts a system notification that opens NotifyActivity. The message, and the link when present,
 * go in as extras; the title is the system tips string and the text is the message.
 */
package cn.xt800;

import android.content.Intent;

import cn.xt800.dialog.XTUtils;

final class NotifyRunnable implements Runnable {
  private final String message;
  private final String link;

  NotifyRunnable(String message, String link) {
    super();
    this.message = message;
    this.link = link;
  }

  @Override
  public final void run() {
    final Intent intent = new Intent(XTApplication.getInstance(),
        NotifyActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("message", message);
    if (null != link) {
      intent.putExtra("link", link);
    }
    XTUtils.showNotification(XTApplication.getInstance(), intent,
        XTApplication.getInstance().getString(R.string.system_tips),
        message);
  }
}
