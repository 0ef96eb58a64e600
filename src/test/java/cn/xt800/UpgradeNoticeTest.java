/*
 * Feeds server stanzas through ServiceStandIn.pushStanza and checks what the app shows for them.
 * An upgrade result with a higher version code gives a prompt; confirming it downloads the package
 * from ServiceStandIn's HTTP server and starts an install view. The same version code gives no
 * prompt. A headline message becomes one notification whose intent opens NotifyActivity, and that
 * activity's dialog opens the subject URL. upgradeResult carries the app's own Settings.appPrefix
 * as the type, so only the version number and URI change between tests.
 */
package cn.xt800;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.xt800.dialog.Settings;
import cn.xt800.standin.ServiceStandIn;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** An upgrade result and a headline notice pushed by the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeNoticeTest
{
	/**
	 * Used for shadowOf(app), which collects the activities started through the application
	 * context, and for the notification manager.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp()
	{
		ServiceStandIn.reset();
		// Made by the time the app is signed in; it registers the upgrade result's parser.
		XTService.getInstance();
	}

	private static String upgradeResult(int version, String uri)
	{
		// ret and force are fixed at 1 and 0 in every test; version and uri are the only parts
		// that vary.
		return "<iq type='result' id='upd1' from='chat.example' to='10001@chat.example/xt_a'><xt xmlns='xt:upd'>"
				+ "<ret>1</ret><type>" + Settings.appPrefix + "</type><ver>" + version + "</ver>"
				+ "<desc>A new version</desc><uri>" + uri + "</uri><force>0</force></xt></iq>";
	}

	@Test
	public void aHigherVersionPromptsAndConfirmingDownloadsAndInstalls() throws Exception
	{
		byte[] apk = "the new package".getBytes("UTF-8");
		// A nanoTime-based path never repeats. HttpServer.createContext throws if a context for
		// the path already exists on the same server.
		String path = "/pkg" + System.nanoTime() + "/xta.apk";
		ServiceStandIn.http().createContext(path, exchange -> {
			// The exact length is sent, and closing the body stream in try-with-resources ends the
			// exchange.
			exchange.sendResponseHeaders(200, apk.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(apk);
			}
		});
		Robolectric.buildActivity(AboutActivity.class).setup();
		// One above the installed version code makes the offer newer; the next test sends the same
		// code.
		ServiceStandIn.pushStanza(upgradeResult(XTApplication.getInstance().getVersionCode() + 1,
				"http://127.0.0.1:" + ServiceStandIn.httpPort() + path));
		ShadowLooper.idleMainLooper();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A new version", shadowOf(prompt).getMessage().toString());

		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = null;
		// Polls for up to 300 rounds of 20 ms, about 6 s. getNextStartedActivity removes what it
		// returns, so each round sees only new starts; if none comes, install stays null and the
		// next assertion fails with an exception.
		for (int i = 0; i < 300 && install == null; i++)
		{
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			install = shadowOf(app).getNextStartedActivity();
		}
		// The package must be saved under Settings.getDataDir with the URI's file name, xta.apk,
		// and the install intent must view that file with the APK MIME type.
		File saved = new File(Settings.getDataDir(), "xta.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(saved), install.getData());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void theSameVersionPromptsNothing()
	{
		Robolectric.buildActivity(AboutActivity.class).setup();
		ServiceStandIn.pushStanza(upgradeResult(XTApplication.getInstance().getVersionCode(), "http://127.0.0.1:1/xta.apk"));
		ShadowLooper.idleMainLooper();
		// Null means no dialog of any kind was shown for an offer of the same version.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aHeadlineBecomesANotificationThatOpensTheNoticeWithNoOtherScreenOpen()
	{
		// The subject carries the link and the body the text shown. The link is given back as the
		// data of the activity started when the dialog is confirmed.
		ServiceStandIn.pushStanza("<message type='headline' from='chat.example' to='10001@chat.example/xt_a'>"
				+ "<subject>http://127.0.0.1/news</subject><body>Service news</body></message>");
		ShadowLooper.idleMainLooper();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification, so the headline posts once and nothing else is notified.
		assertEquals(1, shadowOf(manager).size());
		Notification notice = shadowOf(manager).getAllNotifications().get(0);
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(NotifyActivity.class.getName(), open.getComponent().getClassName());

		// Only NotifyActivity is built from the notification's intent, with no other screen open,
		// and it must still show the body in its dialog.
		NotifyActivity screen = Robolectric.buildActivity(NotifyActivity.class, open).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Service news", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Uri.parse("http://127.0.0.1/news"), shadowOf(screen).getNextStartedActivity().getData());
		// Confirming must open the link and finish the notice screen.
		assertTrue(screen.isFinishing());
	}
}
