/*
 * Starts as the process starts: it stores itself in instance, registers for every activity's
 * lifecycle and installs CrashHandler for uncaught exceptions. Other classes reach shared objects
 * through getInstance(): the tab host and the connect and remote screens registered by their
 * setters, plus the current activity tracked by the lifecycle callbacks. The static helpers send
 * work to the main thread, to one "worker" thread that runs posts in order, or to a cached thread
 * pool.
 */
package cn.xt800;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.xt800.dialog.Settings;
import cn.xt800.net.NetworkMonitor;

/**
 * The application singleton: the current activity (last created or resumed), the main tabs, the
 * connect and remote screens, the server address and the UI and worker threads.
 */
public class XTApplication extends Application implements Application.ActivityLifecycleCallbacks
{
	/**
	 * Null until onCreate runs.
	 */
	private static XTApplication instance;
	private static final HandlerThread worker = new HandlerThread("worker");
	/**
	 * Creates threads as needed and reuses idle ones, so tasks sent here may run side by side.
	 */
	private static final ExecutorService background = Executors.newCachedThreadPool();

	/** Presence of roster contacts by account, e.g. "available". */
	public static final HashMap<String, String> cache = new HashMap<String, String>();

	/** Set when a disconnect was asked for, so the next disconnect notice is not shown. */
	public boolean disconnectRequested = false;

	private Activity currentActivity;
	private TabHost tabHost;
	private ConnectActivity connectActivity;
	private RemoteActivity remoteActivity;
	private NetworkMonitor networkMonitor;

	static
	{
		// Started when the class loads, so worker.getLooper() in postToWorker has a looper to
		// return.
		worker.start();
	}

	public static XTApplication getInstance()
	{
		return instance;
	}

	public static void postToUi(Runnable task)
	{
		// A new Handler on the main looper is made for each call; tasks still run in the order
		// they were posted.
		new Handler(Looper.getMainLooper()).post(task);
	}

	public static void postToWorker(Runnable task)
	{
		// Worker tasks run one after another on the single worker thread.
		new Handler(worker.getLooper()).post(task);
	}

	public static void runInBackground(Runnable task)
	{
		background.execute(task);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set first, so code run from here on can call getInstance().
		instance = this;
		registerActivityLifecycleCallbacks(this);
		// Replaces the default handler for every thread of the process.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
	}

	public Activity getCurrentActivity()
	{
		return currentActivity;
	}

	public Context getCurrentActivityContext()
	{
		// Returns the same object as getCurrentActivity, typed as a Context, and is null when no
		// activity is tracked.
		return currentActivity;
	}

	public TabHost getTabHost()
	{
		return tabHost;
	}

	public void setTabHost(TabHost tabHost)
	{
		this.tabHost = tabHost;
	}

	public ConnectActivity getConnectActivity()
	{
		return connectActivity;
	}

	public void setConnectActivity(ConnectActivity activity)
	{
		connectActivity = activity;
	}

	public RemoteActivity getRemoteActivity()
	{
		return remoteActivity;
	}

	public void setRemoteActivity(RemoteActivity activity)
	{
		remoteActivity = activity;
	}

	/** The custom server address when the custom server is on, else the service domain. */
	public String getServerHost()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getBoolean("settings_server", false))
		{
			// Missing text also falls back to Settings.domain.
			return prefs.getString("settings_server_Edit", Settings.domain);
		}
		return Settings.domain;
	}

	/** The custom server port when the custom server is on, else 0 (none given). */
	public int getServerPort()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getBoolean("settings_server", false))
		{
			try
			{
				// Port text that is not a number falls through to 0 below.
				return Integer.parseInt(prefs.getString("settings_server_Port_Edit", "0"));
			}
			catch (NumberFormatException e)
			{
			}
		}
		return 0;
	}

	public int getVersionCode()
	{
		try
		{
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return 0;
		}
	}

	public String getVersionName()
	{
		try
		{
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return "";
		}
	}

	public boolean isOem()
	{
		return false;
	}

	public boolean isEnterprise()
	{
		return false;
	}

	/** The network monitor, created (and its receiver registered) on first use. */
	public synchronized NetworkMonitor getNetworkMonitor()
	{
		if (networkMonitor == null)
		{
			// The method is synchronized, so two threads asking at once still share one monitor.
			networkMonitor = new NetworkMonitor();
		}
		return networkMonitor;
	}

	public void prepareNetworkMonitor()
	{
		// Only makes sure the monitor exists; the return value is dropped.
		getNetworkMonitor();
	}

	public void onActivityResumed(Activity activity)
	{
		// Set on both create and resume, so the newest activity in front wins.
		currentActivity = activity;
	}

	public void onActivityDestroyed(Activity activity)
	{
		// Cleared only when the destroyed activity is the tracked one. Destroying an older screen
		// after a newer one resumed keeps the newer one.
		if (currentActivity == activity)
		{
			currentActivity = null;
		}
	}

	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{
		currentActivity = activity;
	}

	public void onActivityStarted(Activity activity)
	{
	}

	public void onActivityPaused(Activity activity)
	{
	}

	public void onActivityStopped(Activity activity)
	{
	}

	public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{
	}
}
