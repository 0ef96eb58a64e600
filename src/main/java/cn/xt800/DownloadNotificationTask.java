/*
 * Replaces the download progress notification. It first cancels any notification posted under id 0
 * and then builds a new Notification with an icon, a ticker text and the downloadprogressbar
 * RemoteViews layout. Tapping it opens MainActivity with FLAG_ACTIVITY_SINGLE_TOP. The manager and
 * notification are stored in static fields of AddFileClickActivity, so other code can reach the
 * same objects.
 */
package cn.xt800;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

final class DownloadNotificationTask implements Runnable {

    @Override
    public final void run() {
        if (AddFileClickActivity.notificationManager != null) {
            // Clears the previous notification under the same id 0 before a new one is built, so
            // at most one shows.
            AddFileClickActivity.notificationManager.cancel(0);
        }
        XTApplication application = XTApplication.getInstance();
        XTApplication.getInstance().getCurrentActivity();
        AddFileClickActivity.notificationManager =
                (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        AddFileClickActivity.notification = new Notification();
        AddFileClickActivity.notification.icon = R.drawable.icon_p;
        AddFileClickActivity.notification.tickerText =
                XTApplication.getInstance().getCurrentActivity().getString(R.string.down_file_start);
        RemoteViews contentView =
                new RemoteViews(XTApplication.getInstance().getCurrentActivity().getPackageName(),
                        R.layout.downloadprogressbar);
        AddFileClickActivity.notification.contentView = contentView;
        // If building the tap intent fails, the error is printed and the notification is still
        // posted, only without a content intent.
        try {
            Intent notificationIntent = new Intent(XTApplication.getInstance().getCurrentActivity(), MainActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(XTApplication.getInstance()
                    .getCurrentActivity(), 0, notificationIntent, 0);
            AddFileClickActivity.notification.contentIntent = contentIntent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Id 0 must stay the same as in the cancel call above, or old notifications would pile up.
        AddFileClickActivity.notificationManager.notify(0, AddFileClickActivity.notification);
    }
}
