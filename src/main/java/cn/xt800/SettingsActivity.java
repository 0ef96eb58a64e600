/*
 * Shows the account from the "device" extra. Once a remote session has started, it also shows a
 * clock of the session's length, which a Timer refreshes every second through SettingsRefreshTask
 * while the screen is in front. Its buttons open the quality choice, HighSettingsActivity or
 * LocalServerActivity. The shown code only reads the shared startTime.
 */
package cn.xt800;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;

import cn.xt800.dialog.Settings;

/**
 * The settings screen: the device and clock of the remote session, and the ways on to the quality,
 * the custom server (HighSettingsActivity) and the local server (LocalServerActivity).
 */
public class SettingsActivity extends BaseActivity
{
	/** When the remote session started (currentTime()), set as the remote screen opens; 0 before any. */
	static long startTime = 0L;
	final SettingsHandler handler = new SettingsHandler(this);
	private Timer timer;
	private TextView sessionTimeView;

	/**
	 * elapsedRealtime counts from boot, sleep included, and ignores wall-clock changes, so the
	 * session length is not thrown off by them.
	 */
	static long currentTime()
	{
		return SystemClock.elapsedRealtime();
	}

	/** Shows the time since startTime as hours:minutes:seconds. */
	static void showSessionTime(SettingsActivity activity)
	{
		// Example: 3725000 ms gives 3725 s, so the hours, minutes and seconds arguments are 1, 2
		// and 5.
		long seconds = (currentTime() - startTime) / 1000L;
		activity.sessionTimeView.setText(activity.getString(R.string.settings_session_time, seconds / 3600L, seconds / 60L % 60L, seconds % 60L));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		sessionTimeView = (TextView) findViewById(R.id.tvSessionTime);
		// Without a "device" extra, the device label keeps what the layout gives it.
		Device device = (Device) getIntent().getSerializableExtra("device");
		if (device != null)
		{
			((TextView) findViewById(R.id.tvSessionDevice)).setText(device.account);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The clock runs only once a remote session has started; SettingsRefreshTask ticks it.
		if (startTime > 0L)
		{
			// A new daemon timer is made on each resume: first tick at once, then every 1000 ms.
			// Its thread does not keep the process alive.
			timer = new Timer(true);
			timer.schedule(new SettingsRefreshTask(this), 0L, 1000L);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (timer != null)
		{
			// Stops the ticks while the screen is hidden. The next onResume makes a new timer,
			// because a cancelled Timer cannot be scheduled again.
			timer.cancel();
		}
	}

	public void onSettingClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnQuality:
			// The dialog opens on the saved quality index and hands the pick to
			// QualityClickListener, together with the open remote screen.
			new AlertDialog.Builder(this).setTitle(R.string.title_select)
					.setSingleChoiceItems(R.array.remote_quality, Settings.getInt("settings.quality"), new QualityClickListener(RemoteActivity.instance)).show();
			break;
		case R.id.btnServer:
			startActivity(new Intent(this, HighSettingsActivity.class));
			break;
		case R.id.btnLocalServer:
			startActivity(new Intent(this, LocalServerActivity.class));
			break;
		default:
			break;
		}
	}
}
