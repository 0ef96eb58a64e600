/*
 * Opens single screens under Robolectric and checks help, about, crash reporting and exit. setUp
 * resets ServiceStandIn and sets IS_CRASH to false, so screens that look at the crash flag open
 * normally unless a test sets it. The exit test hands its NotificationManager to
 * AddFileClickActivity.notificationManager so exit has notifications to clear, and it checks the
 * process kill through ShadowProcess.
 */
package cn.xt800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.xt800.dialog.Settings;
import cn.xt800.standin.ServiceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** Help, about, the crash report screen and exit. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	@Before
	public void setUp()
	{
		ServiceStandIn.reset();
		Settings.put("IS_CRASH", "false");
	}

	@Test
	public void helpLoadsTheBundledPage() throws Exception
	{
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		WebView page = help.findViewById(R.id.helpView);
		assertEquals("file:///android_asset/html/help.html", shadowOf(page).getLastLoadedUrl());
		// read() returns -1 on an empty stream, so this checks that the bundled page has at least
		// one byte.
		assertTrue(help.getAssets().open("html/help.html").read() >= 0);
	}

	@Test
	public void theAboutMenuItemShowsTheVersion()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_about);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		String version = XTApplication.getInstance().getVersionName();
		assertEquals(about.getString(R.string.about_version, version), ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
	}

	@Test
	public void aCrashFlagOpensTheReportScreenUntilItIsAnswered()
	{
		// With the flag true, ConnectActivity's first started activity must be ReportActivity.
		// That screen shows CRASH_REPORT, and its send button starts a chooser wrapping an
		// ACTION_SEND with that text, then finishes and clears the flag.
		Settings.put("IS_CRASH", "true");
		Settings.put("CRASH_REPORT", "java.lang.IllegalStateException: test");
		ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
		Intent opened = shadowOf(connect).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), opened.getComponent().getClassName());

		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, opened).setup().get();
		assertEquals("java.lang.IllegalStateException: test", ((TextView) report.findViewById(R.id.tvReport)).getText().toString());
		report.findViewById(R.id.btnSendReport).performClick();
		Intent chooser = shadowOf(report).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("java.lang.IllegalStateException: test", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(report.isFinishing());
		assertFalse(Settings.getBoolean("IS_CRASH"));
	}

	@Test
	public void exitAsksFirstThenCancelsNotificationsAndEnds()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The static field is set so exit cancels notifications through this manager, and one
		// notification is posted so the cancel can be seen.
		AddFileClickActivity.notificationManager = manager;
		manager.notify(0, new Notification.Builder(main).setSmallIcon(R.drawable.dl_ic_down).setContentTitle("download").build());

		shadowOf(main).clickMenuItem(R.id.menu_exit);
		ShadowLooper.idleMainLooper();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.tips_ask_escapp), shadowOf(ask).getMessage().toString());
		// Before the answer nothing ends: the screen is still open and the notification is still
		// posted.
		assertFalse(main.isFinishing());
		assertEquals(1, shadowOf(manager).size());

		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, shadowOf(manager).size());
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
