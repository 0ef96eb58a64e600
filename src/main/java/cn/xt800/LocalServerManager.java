/*
 * Android service that owns one external server process and one UDP listener thread. onCreate
 * publishes the instance and starts the listener, and onDestroy stops the listener and clears the
 * instance. The process is started and ended only through start and stop. The listener reports
 * client connections back through onClientConnected and onClientDisconnected, which show toasts on
 * the UI thread.
 */
package cn.xt800;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Runs the local screen-sharing server program and listens (UdpListenerThread) for what it
 * reports. The command that starts the program is the "server_command" setting; by default the
 * program "localserver" in the app's files folder, run through su on a rooted phone.
 */
public class LocalServerManager extends Service
{
	/**
	 * Set while the service exists and null before onCreate and after onDestroy, so getInstance
	 * can return null.
	 */
	private static LocalServerManager instance;
	SharedPreferences preferences;
	private UdpListenerThread listener;
	private Process process;

	public static LocalServerManager getInstance()
	{
		return instance;
	}

	public static void log(String message)
	{
		Log.v("LocalServerManager", message);
	}

	/** True while the server program started by start() is alive. */
	public static boolean isServerRunning()
	{
		// Process.isAlive is a Java 8 method, present on Android from API 26.
		return (instance != null) && (instance.process != null) && instance.process.isAlive();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		listener = new UdpListenerThread(this);
		listener.start();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		listener.stopRequested = true;
		// The stop flag is set before the socket closes, and the socket may still be null if the
		// listener has not opened it.
		if (listener.socket != null)
		{
			listener.socket.close();
		}
		instance = null;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return new LocalServerBinder(this);
	}

	public final void start()
	{
		String command = preferences.getString("server_command", new File(getFilesDir(), "localserver").getPath());
		try
		{
			// On a rooted phone the whole command goes to su -c as one argument; otherwise exec
			// splits it on whitespace.
			process = LocalServerActivity.isRooted() ? Runtime.getRuntime().exec(new String[] { "su", "-c", command })
					: Runtime.getRuntime().exec(command);
		}
		catch (IOException e)
		{
			// A failed start only logs, and process keeps its old value.
			log("start error: " + e.getMessage());
		}
	}

	public final void stop()
	{
		if (process != null)
		{
			process.destroy();
			// Cleared so that isServerRunning reports false at once and a second stop does
			// nothing.
			process = null;
		}
	}

	final void onClientConnected(String client)
	{
		XTApplication.postToUi(new ToastRunnable(this, getString(R.string.local_client_connected, client)));
	}

	final void onClientDisconnected()
	{
		XTApplication.postToUi(new ToastRunnable(this, getString(R.string.local_client_disconnected)));
	}
}
