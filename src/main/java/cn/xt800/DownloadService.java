/*
 * Bound service that hands out a single DownloadServiceBinder built around this instance, the same
 * one for every client. onCreate prepares an empty task map and looks up the system notification
 * manager.
 */
package cn.xt800;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class DownloadService extends Service
{
    private Map downloadTasks;
    private NotificationManager notificationManager = null;
    private Binder binder = new DownloadServiceBinder(this);
    private PendingIntent pendingIntent = null;

    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    public void onCreate()
    {
        super.onCreate();
        downloadTasks = new HashMap();
        notificationManager = ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE));
    }

    public void onDestroy()
    {
        super.onDestroy();
    }
}
