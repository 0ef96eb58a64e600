/*
 * Tests LocalServerActivity's start/stop button with LocalServerManager, whose server program is
 * the command stored under the default preference key "server_command". The working case launches
 * this test's own JVM running cn.xt800.standin.LocalServerStandIn on a free port, connects a
 * socket to it as the viewer, and waits for lines it writes to appear on the phone's clipboard;
 * the failing case points the command at a file that does not exist. The server runs on real
 * threads and processes, so waitFor polls while draining the main looper. tearDown stops the
 * manager and destroys the service, so no process or listener outlives a test.
 */
package cn.xt800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The local screen-sharing server, run as the stand-in program (LocalServerStandIn). */
@RunWith(RobolectricTestRunner.class)
public class LocalServerTest
{
	private ServiceController<LocalServerManager> service;
	private LocalServerActivity screen;
	private TextView tips;

	@Before
	public void setUp()
	{
		// Only create() runs; the service is never sent a start command.
		service = Robolectric.buildService(LocalServerManager.class).create();
		screen = Robolectric.buildActivity(LocalServerActivity.class).setup().get();
		tips = screen.findViewById(R.id.tvLocalServerTips);
	}

	@After
	public void tearDown()
	{
		// Stops the server process even when a test fails partway.
		LocalServerManager.getInstance().stop();
		service.destroy();
	}

	private static void setCommand(String command)
	{
		// commit() writes at once, so the command is stored before the start button reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("server_command", command).commit();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Up to 300 polls 30 ms apart, about nine seconds, idling the main looper each time so UI
		// updates posted from background threads land; the last assert fails the test if the
		// condition never held.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(30);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void startShowsTheAddressAndTheServersClipboardReachesThePhone() throws Exception
	{
		int port;
		// Port 0 lets the system pick a free port; closing the probe frees it for the server
		// program to bind.
		try (ServerSocket probe = new ServerSocket(0))
		{
			port = probe.getLocalPort();
		}
		// java.home and java.class.path start the same JVM with this test's classpath, so
		// LocalServerStandIn loads; the port is its one argument.
		setCommand(System.getProperty("java.home") + "/bin/java -cp " + System.getProperty("java.class.path")
				+ " cn.xt800.standin.LocalServerStandIn " + port);
		assertEquals(screen.getString(R.string.Server_stopping_tips), tips.getText().toString());
		// Start time of the click, so the later sleep counts the five-second start check from
		// here.
		long clicked = System.currentTimeMillis();
		screen.findViewById(R.id.btnStart).performClick();
		waitFor(() -> tips.getText().toString().equals(screen.getString(R.string.Server_Running_tips)));
		assertFalse(screen.progressDialog.isShowing());
		// Once running, the address label must show something other than the literal "-.-.-.-".
		assertNotEquals("-.-.-.-", ((TextView) screen.findViewById(R.id.tvAddress)).getText().toString());

		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		try (Socket viewer = new Socket("127.0.0.1", port))
		{
			// Each line the viewer writes, ending in a newline, should reach the clipboard without
			// the newline.
			viewer.getOutputStream().write("copied on the viewer\n".getBytes("UTF-8"));
			viewer.getOutputStream().flush();
			waitFor(() -> clipboard.hasPrimaryClip() && "copied on the viewer".equals(String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText())));
			// The toast names the viewer's address.
			assertEquals(screen.getString(R.string.local_client_connected, "127.0.0.1"), ShadowToast.getTextOfLatestToast());
			// a clipboard report with no text leaves the listener running
			try (DatagramSocket report = new DatagramSocket())
			{
				// Length 6 covers exactly the six ASCII bytes of the string, so the report carries
				// nothing after the separator.
				report.send(new DatagramPacket("~CLIP|".getBytes("UTF-8"), 6, InetAddress.getLoopbackAddress(), 1231));
			}
			// Non-ASCII text checks that the line is read as UTF-8 on its way to the clipboard,
			// and that the listener still runs after the empty report.
			viewer.getOutputStream().write("第二台电脑的剪贴板\n".getBytes("UTF-8"));
			viewer.getOutputStream().flush();
			waitFor(() -> "第二台电脑的剪贴板".equals(String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText())));
		}

		// Past the start check (5 s), stop; the program reports its stop and the screen follows.
		Thread.sleep(Math.max(0L, 5500L - (System.currentTimeMillis() - clicked)));
		// Idling after the sleep lets anything the start check posted run; the tips must still
		// read running.
		ShadowLooper.idleMainLooper();
		assertEquals(screen.getString(R.string.Server_Running_tips), tips.getText().toString());
		// The same button stops a running server.
		screen.findViewById(R.id.btnStart).performClick();
		waitFor(() -> tips.getText().toString().equals(screen.getString(R.string.Server_stopping_tips)));
		assertFalse(screen.progressDialog.isShowing());
	}

	@Test
	public void aServerThatNeverStartsReportsTheFailure() throws Exception
	{
		// A path under the files directory that is never created, so the command cannot start.
		setCommand(new File(screen.getFilesDir(), "missing-server").getPath());
		screen.findViewById(R.id.btnStart).performClick();
		// The error alert shows the message with "!" appended.
		String failure = screen.getString(R.string.Server_Running_error) + "!";
		waitFor(() -> failure.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertFalse(screen.progressDialog.isShowing());
		// After the failure the tips return to the stopped text.
		assertEquals(screen.getString(R.string.Server_stopping_tips), tips.getText().toString());
	}
}
