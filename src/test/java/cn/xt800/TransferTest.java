/*
 * Runs whole transfers between the phone's Download folder in shadow external storage and a
 * temporary folder that PcFilesTest.open uses as the PC disk. setUp fills that disk and clears
 * SDCardActivity's static selection. It then opens the PC file screen with the code "4321" and
 * taps the home entry. Tests tick rows and cross to the phone side through toPhone. await then
 * polls the static progress flags of AddFileClickActivity or AddPCFileClickActivity while the main
 * looper runs. The last test calls the relay over HTTP directly to check its auth parameter.
 */
package cn.xt800;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** PC files down to the phone and phone files up to the PC, over the stand-in's relay. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest
{
	/**
	 * JUnit creates a new temporary folder for each test and deletes it afterwards, so every test
	 * starts from the same disk contents.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File disk;
	private File save;
	private ActivityController<ConnectingFileActivity> files;

	@Before
	public void setUp() throws Exception
	{
		// Storage is marked mounted so Environment paths are usable; Download is created up front
		// so tests can place existing phone files in it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		save = new File(Environment.getExternalStorageDirectory(), "Download");
		save.mkdirs();
		disk = tmp.newFolder("disk");
		// 30 files of a few bytes, in a folder and its subfolder: together under 1% of top.bin
		for (int i = 0; i < 30; i++)
			PcFilesTest.write(new File(disk, small(i)), ("file " + i).getBytes("UTF-8"));
		// Seeded bytes can be rebuilt later for comparison, so no copy of the expected content is
		// kept.
		PcFilesTest.write(new File(disk, "top.bin"), bytes(150000, 2));
		PcFilesTest.write(new File(disk, "other.txt"), "pc side".getBytes("UTF-8"));
		// These SDCardActivity fields are static, so a folder or selection from an earlier test
		// would otherwise remain.
		SDCardActivity.shownDir = "";
		SDCardActivity.pendingItems.clear();
		SDCardActivity.selectedCount = 0;
		files = PcFilesTest.open(disk, "4321");
		PcFilesTest.tap(PcFilesTest.home());
	}

	@After
	public void tearDown()
	{
		// tearDown acts on the same activity that setUp opened, then idles so its posted work runs
		// before the next test.
		files.get().disconnectAndExit();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * A seeded java.util.Random always yields the same bytes, so bytes(150000, 2) written in setUp
	 * equals bytes(150000, 2) built again in an assertion.
	 */
	private static byte[] bytes(int size, long seed)
	{
		byte[] bytes = new byte[size];
		new Random(seed).nextBytes(bytes);
		return bytes;
	}

	/**
	 * Even numbers go to docs and odd ones to docs/sub, 15 in each: small(4) is "docs/f4.txt" and
	 * small(5) is "docs/sub/f5.txt".
	 */
	private static String small(int i)
	{
		return (i % 2 == 0 ? "docs/" : "docs/sub/") + "f" + i + ".txt";
	}

	private static byte[] read(File file) throws Exception
	{
		// A file that is not there yet reads as empty rather than throwing, so await conditions
		// can poll a file that is still being written.
		return file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
	}

	/** Runs the UI while the transfer threads work, until done holds (20 s at most). */
	private static void await(Callable<Boolean> done) throws Exception
	{
		// The condition is a Callable so it may throw, as read does. Each round checks the 20 s
		// deadline, idles the main looper and sleeps 20 ms.
		long end = System.currentTimeMillis() + 20000;
		while (!done.call())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// This final idle runs tasks posted just as the condition turned true, such as the
		// notification or toast, before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	/** Leaves the PC list for the phone (back to the phone button) and opens its Download folder. */
	private SDCardActivity toPhone()
	{
		// After clicking back_con the PC activity is paused and stopped by hand, as Robolectric
		// does not do that itself.
		files.get().findViewById(R.id.back_con).performClick();
		files.pause().stop();
		SDCardActivity phone = Robolectric.buildActivity(SDCardActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// The test relies on the last entry in namesPath leading to the Download folder, which the
		// shownDir assertion confirms.
		SDCardActivity.fileListView.performItemClick(null, SDCardActivity.namesPath.length - 1, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(save.getPath(), SDCardActivity.shownDir);
		return phone;
	}

	/** Ticks the named PC rows, then presses download in the phone's Download folder. */
	private void download(String... names)
	{
		// Ticking a row's check1 selects it. The count label must equal the number of names, so a
		// ticked folder such as docs counts once.
		for (String name : names)
			PcFilesTest.row(name).findViewById(R.id.check1).performClick();
		assertEquals(String.valueOf(names.length), ConnectingFileActivity.countLabel.getText().toString());
		toPhone().findViewById(R.id.down_file).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aLargeFileAndAFolderOfSmallOnesAllLandBeforeDoneIsSaid() throws Exception
	{
		// Completion is reached only when progress has reached 100 and the downloading flag is
		// cleared. The test then checks every byte of top.bin and all 30 small files, so a "done"
		// report before the last file lands fails here.
		download("top.bin", "docs");
		await(() -> AddFileClickActivity.progressPercent == 100 && !AddFileClickActivity.downloading);
		assertArrayEquals(bytes(150000, 2), read(new File(save, "top.bin")));
		for (int i = 0; i < 30; i++)
			assertEquals("file " + i, new String(read(new File(save, small(i))), "UTF-8"));

		Context app = XTApplication.getInstance();
		// Notification id 0's RemoteViews are inflated with apply so their text and progress bar
		// can be read like normal views.
		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		View view = done.contentView.apply(app, null);
		assertEquals(app.getString(R.string.down_file_success),
				((TextView) view.findViewById(R.id.content_view_text1)).getText().toString());
		assertEquals(100, ((ProgressBar) view.findViewById(R.id.content_view_progress)).getProgress());
		// The PC-side selection count must be back to 0 once the download ends.
		assertEquals(0, ConnectingFileActivity.selectedCount);
	}

	@Test
	public void filesAlreadyThereAreCoveredOrSkippedAsAnswered() throws Exception
	{
		// Both names already exist on the phone with other content, so each download has to ask
		// first.
		PcFilesTest.write(new File(save, "top.bin"), "old".getBytes("UTF-8"));
		PcFilesTest.write(new File(save, "other.txt"), "phone side".getBytes("UTF-8"));
		download("top.bin", "other.txt");
		await(() -> asks("top.bin"));
		// The positive answer on top.bin must overwrite it, and the negative answer on other.txt
		// must keep the phone's copy, as the last two assertions check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(asks("other.txt"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Waits for the full 150000 bytes as well as the flag, so a partial overwrite is not
		// mistaken for the end.
		await(() -> read(new File(save, "top.bin")).length == 150000 && !AddFileClickActivity.downloading);
		assertArrayEquals(bytes(150000, 2), read(new File(save, "top.bin")));
		assertEquals("phone side", new String(read(new File(save, "other.txt")), "UTF-8"));
	}

	private static boolean asks(String name)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog that is showing and names the file counts, so an earlier dismissed prompt
		// about another file is not matched.
		return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage().toString().contains(name);
	}

	@Test
	public void aPhoneFileSentToThePcFolderShownLandsOnItsDisk() throws Exception
	{
		// Opening docs first makes it the PC folder shown; the upload must land there.
		PcFilesTest.tap("docs");
		// The photo is written before toPhone so it appears in the phone's file list.
		PcFilesTest.write(new File(save, "photo.jpg"), bytes(5000, 3));
		SDCardActivity phone = toPhone();
		// The adapter row whose "lastname" is photo.jpg is found, and getView builds that row's
		// view so its check box can be clicked.
		for (int i = 0; i < SDCardAdapter.files.size(); i++)
			if (((Map) SDCardAdapter.files.get(i)).get("lastname").equals("photo.jpg"))
				SDCardActivity.fileListAdapter.getView(i, null, SDCardActivity.fileListView).findViewById(R.id.check1).performClick();
		phone.findViewById(R.id.sdcard_connect_Btn).performClick();
		Intent started = shadowOf(phone).getNextStartedActivity();
		ConnectingFileActivity screen = Robolectric.buildActivity(ConnectingFileActivity.class, started).setup().get();
		ShadowLooper.idleMainLooper();
		// The PC screen started from the phone must still show docs, the folder opened before
		// switching.
		assertEquals("docs", ConnectingFileActivity.pathView.getText().toString());
		screen.findViewById(R.id.send_file).performClick();
		File sent = new File(disk, "docs/photo.jpg");
		// Ends only when the disk copy has all 5000 bytes and the sending flag is cleared. The
		// result toast and the refreshed PC list must then show the new file.
		await(() -> read(sent).length == 5000 && !AddPCFileClickActivity.sending);
		assertArrayEquals(bytes(5000, 3), read(sent));
		assertEquals(screen.getString(R.string.send_file_success), ShadowToast.getTextOfLatestToast());
		assertTrue(PcFilesTest.names().contains("photo.jpg"));
	}

	@Test
	public void theRelayRefusesAWrongAuthValue() throws Exception
	{
		String path = "C:/top.bin";
		// FileTransfer.urlEncode keeps the colon and slash of the path from breaking the query.
		String relay = "http://127.0.0.1:" + ConnectActivity.relayPort + "/file/";
		String query = "&path=" + FileTransfer.urlEncode(path);
		// The auth value signs the handle and path joined as a string. The parentheses in the
		// second case make handle + 1 a numeric sum before the path is joined; a handle of 5 gives
		// "6C:/top.bin". A wrong handle and a path signed for another file must both get 403.
		assertEquals(200, status(relay + "get?auth=" + AuthTokenUtil.sign(ConnectActivity.remoteFileHandle + path) + query));
		assertEquals(403, status(relay + "get?auth=" + AuthTokenUtil.sign((ConnectActivity.remoteFileHandle + 1) + path) + query));
		assertEquals(403, status(relay + "get?auth=" + AuthTokenUtil.sign(ConnectActivity.remoteFileHandle + "C:/other.txt") + query));
	}

	private static int status(String url) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			// getResponseCode returns 403 and other error codes without throwing; only reading the
			// body of such a response would throw.
			return connection.getResponseCode();
		}
		finally
		{
			connection.disconnect();
		}
	}
}
