/*
 * Exercises SDCardActivity and SDCardAdapter against a real directory tree under Robolectric's
 * external storage folder. setUp creates the shortcut folders and a work tree, clears the static
 * state that these two classes and ConnectingFileActivity keep between screens, and opens the
 * screen. The helpers find rows by their "lastname" in the static SDCardAdapter.files, drive the
 * list's click and long-press menu, and confirm the latest dialog. They also wait for the worker
 * thread so file jobs finish before files are read. Tests assert on the disk, the shown rows, the
 * path label and the latest toast.
 */
package cn.xt800;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.xt800.dialog.Settings;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The phone's file manager on a storage folder the test makes. */
@RunWith(RobolectricTestRunner.class)
public class SDCardTest
{
	private File card;
	private File work;
	private SDCardActivity activity;

	@Before
	public void setUp() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		card = Environment.getExternalStorageDirectory();
		// Each namesPath entry is appended to the card path as text, so the shortcut folders are
		// created under the card. The sixth one resolves to card + "/Download", as the root test
		// checks.
		for (String name : SDCardActivity.namesPath)
			new File(card + name).mkdirs();
		// The work tree holds docs/a.txt (5 bytes), docs/sub/b.bin (10 bytes), c.txt and an empty
		// dst. So work lists 3 entries, and docs holds 2 files totalling 15 bytes.
		work = new File(card, "work");
		write(new File(work, "docs/a.txt"), "alpha");
		write(new File(work, "docs/sub/b.bin"), "0123456789");
		write(new File(work, "c.txt"), "gamma");
		new File(work, "dst").mkdirs();
		// the app's file state is static and lives on between screens: start each test afresh
		SDCardActivity.shownDir = "";
		SDCardAdapter.files = null;
		SDCardAdapter.copySource = SDCardAdapter.cutSource = "";
		SDCardActivity.pendingItems.clear();
		SDCardActivity.selectedCount = 0;
		SDCardActivity.showingSelection = false;
		ConnectingFileActivity.selectedFiles.clear();
		ConnectingFileActivity.selectedCount = 0;
		// the screen is opened from another one, which is the current activity meanwhile
		Robolectric.buildActivity(Activity.class).setup();
		activity = Robolectric.buildActivity(SDCardActivity.class).setup().get();
		// Idling lets the screen's first listing finish before a test reads SDCardAdapter.files.
		ShadowLooper.idleMainLooper();
	}

	private static void write(File file, String text) throws Exception
	{
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static int row(String name)
	{
		// Linear search on the "lastname" key. A missing name fails the test with that name
		// instead of returning -1.
		for (int i = 0; i < SDCardAdapter.files.size(); i++)
			if (((Map) SDCardAdapter.files.get(i)).get("lastname").equals(name))
				return i;
		throw new AssertionError("no row " + name);
	}

	private static boolean shows(String name)
	{
		for (Object item : SDCardAdapter.files)
			if (((Map) item).get("lastname").equals(name))
				return true;
		return false;
	}

	private static void open(String name)
	{
		// The click goes through the list with no row view, and idling runs any folder change the
		// click queued.
		SDCardActivity.fileListView.performItemClick(null, row(name), 0);
		ShadowLooper.idleMainLooper();
	}

	/** Long-presses a row and picks an entry of its menu. */
	private static void menu(String name, int entry)
	{
		// The long-press listener is called directly. Entries used in these tests are 0 copy, 1
		// cut, 2 paste, compress or extract (depending on the pending copy and the row), 3 rename,
		// 4 delete and 5 properties.
		SDCardActivity.fileListView.getOnItemLongClickListener()
				.onItemLongClick(SDCardActivity.fileListView, null, row(name), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		ShadowLooper.idleMainLooper();
	}

	private static void ok()
	{
		// Clicks the positive button of whichever dialog was shown last, so it confirms the newest
		// one when dialogs stack.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the worker thread's tasks, then runs what they posted to the UI. */
	private static void drainWorker() throws Exception
	{
		// The countdown is queued on the worker thread behind the jobs already given to it, so it
		// fires after they have run. The 20 s bound turns a stuck job into a failed assertion
		// rather than a hung test, and idling then runs what the jobs posted back.
		CountDownLatch done = new CountDownLatch(1);
		XTApplication.postToWorker(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		ShadowLooper.idleMainLooper();
	}

	private void openWork()
	{
		// Shortcut 0 opens the card root, where the work folder lives.
		open(activity.getResources().getStringArray(R.array.Main_path_name)[0]);
		open("work");
		assertEquals(work.getPath(), SDCardActivity.shownDir);
	}

	private void back()
	{
		// onKeyDown is called directly with a back key down, which is how the screen walks up.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void rootShowsShortcutsAndOneOpensItsFolder() throws Exception
	{
		String[] labels = activity.getResources().getStringArray(R.array.Main_path_name);
		// At the root there is one row per shortcut, labelled from Main_path_name in the same
		// order, and the path label shows the my_file string.
		assertEquals(SDCardActivity.namesPath.length, SDCardAdapter.files.size());
		for (int i = 0; i < SDCardActivity.namesPath.length; i++)
			assertEquals(labels[i], ((Map) SDCardAdapter.files.get(i)).get("lastname"));
		assertEquals(activity.getString(R.string.my_file), SDCardActivity.filePathOrName.getText().toString());

		// The file is written after the screen opened, so it shows only if opening the folder
		// lists the disk afresh.
		write(new File(card, "Download/song.mp3"), "la");
		open(labels[5]);
		assertEquals(card + "/Download", SDCardActivity.shownDir);
		assertEquals(card + "/Download", SDCardActivity.filePathOrName.getText().toString());
		assertTrue(shows("song.mp3"));
	}

	@Test
	public void storageMountedWhileTheScreenWasAwayShowsOnReturn()
	{
		// A second screen is built while storage is unmounted, so its list starts empty. Mounting,
		// then pausing and resuming, must fill it with the shortcut rows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		SDCardActivity.shownDir = "";
		ActivityController<SDCardActivity> away = Robolectric.buildActivity(SDCardActivity.class).setup();
		assertEquals(0, SDCardActivity.fileListView.getCount());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		away.pause().resume();
		assertEquals(SDCardActivity.namesPath.length, SDCardActivity.fileListView.getCount());
	}

	@Test
	public void newFolderIsMadeAndAnEmptyNameIsRefused()
	{
		openWork();
		activity.findViewById(R.id.new_file).performClick();
		// An empty name is refused with a toast and nothing is created, so work still lists its 3
		// entries.
		SDCardActivity.newPathEdit.setText("");
		ok();
		assertEquals(activity.getString(R.string.newfile_name_error), ShadowToast.getTextOfLatestToast());
		assertEquals(3, work.list().length);

		activity.findViewById(R.id.new_file).performClick();
		SDCardActivity.newPathEdit.setText("made");
		ok();
		assertTrue(new File(work, "made").isDirectory());
		assertTrue(shows("made"));
	}

	@Test
	public void noNewFolderAtTheShortcuts()
	{
		activity.findViewById(R.id.new_file).performClick();
		assertEquals(activity.getString(R.string.cannot_newfile_tips), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void copyThenPasteAndCutThenPaste() throws Exception
	{
		openWork();
		menu("docs", 0);
		// A copied folder is remembered with a trailing separator. Pasting onto dst copies the
		// whole tree, leaves the source in place and clears copySource.
		assertEquals(new File(work, "docs").getPath() + "/", SDCardAdapter.copySource);
		menu("dst", 2);
		drainWorker();
		assertEquals("alpha", read(new File(work, "dst/docs/a.txt")));
		assertEquals("0123456789", read(new File(work, "dst/docs/sub/b.bin")));
		assertTrue(new File(work, "docs/a.txt").exists());
		assertEquals("", SDCardAdapter.copySource);

		// Cut then paste moves the file: it appears under dst, and both its row and its file
		// vanish from work.
		menu("c.txt", 1);
		menu("dst", 2);
		drainWorker();
		assertEquals("gamma", read(new File(work, "dst/c.txt")));
		assertFalse(new File(work, "c.txt").exists());
		assertFalse(shows("c.txt"));
	}

	@Test
	public void compressThenExtractGivesTheSameBytes() throws Exception
	{
		openWork();
		menu("docs", 2);
		drainWorker();
		assertTrue(shows("docs.zip"));
		assertEquals(activity.getString(R.string.compressing_success), ShadowToast.getTextOfLatestToast());

		// docs is moved aside so extraction recreates it without merging into old files. The
		// refresh makes docs.zip and kept appear as rows.
		File kept = new File(work, "kept");
		assertTrue(new File(work, "docs").renameTo(kept));
		activity.findViewById(R.id.refresh_file).performClick();
		ShadowLooper.idleMainLooper();
		menu("docs.zip", 2);
		drainWorker();
		assertEquals(activity.getString(R.string.uncompress_success), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(Files.readAllBytes(new File(kept, "a.txt").toPath()),
				Files.readAllBytes(new File(work, "docs/a.txt").toPath()));
		assertArrayEquals(Files.readAllBytes(new File(kept, "sub/b.bin").toPath()),
				Files.readAllBytes(new File(work, "docs/sub/b.bin").toPath()));
	}

	@Test
	public void aDamagedZipClosesTheSpinnerAndSaysSoWithNoCrash() throws Exception
	{
		// Seed 1 gives the same 4000 bytes on every run, and cutting the archive to half its
		// length leaves a damaged zip.
		byte[] noise = new byte[4000];
		new Random(1).nextBytes(noise);
		Files.write(new File(work, "noise.bin").toPath(), noise);
		ZipUtil.compress("noise.bin", work + "/noise.zip");
		byte[] zip = Files.readAllBytes(new File(work, "noise.zip").toPath());
		Files.write(new File(work, "noise.zip").toPath(), Arrays.copyOf(zip, zip.length / 2));
		openWork();
		menu("noise.zip", 2);
		drainWorker();
		// Extraction must close the progress dialog and show the error toast, never the success
		// one. It must also leave the IS_CRASH setting unset.
		assertFalse(SDCardAdapter.progressDialog.isShowing());
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.uncompressing_error)));
		assertFalse(ShadowToast.showedToast(activity.getString(R.string.uncompress_success)));
		assertEquals(null, Settings.get("IS_CRASH"));
	}

	@Test
	public void renameOntoAnExistingNameAsksFirst() throws Exception
	{
		write(new File(work, "d.txt"), "delta");
		openWork();
		menu("c.txt", 3);
		SDCardAdapter.renameEdit.setText("d.txt");
		// The rename dialog is kept so the confirmation that follows can be told apart from it.
		// Until that second dialog is confirmed, d.txt keeps its old contents.
		AlertDialog renameDialog = ShadowAlertDialog.getLatestAlertDialog();
		ok();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask != renameDialog && ask.isShowing());
		assertEquals("delta", read(new File(work, "d.txt")));

		ok();
		assertFalse(new File(work, "c.txt").exists());
		assertEquals("gamma", read(new File(work, "d.txt")));
		assertEquals(activity.getString(R.string.rename_file_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteRemovesAFolderWithItsContents()
	{
		openWork();
		// Delete asks first: the folder remains until the dialog is confirmed, then goes with all
		// its contents while c.txt stays.
		menu("docs", 4);
		assertTrue(new File(work, "docs").exists());
		ok();
		assertFalse(new File(work, "docs").exists());
		assertFalse(shows("docs"));
		assertTrue(new File(work, "c.txt").exists());
	}

	@Test
	public void propertiesCountFilesAndSize()
	{
		openWork();
		// docs holds a.txt (5 bytes) and sub/b.bin (10 bytes), so the count is 2 and the size is
		// 15 bytes as formatted by FileSizeHelper; the subfolder itself is not counted.
		menu("docs", 5);
		View view = SDCardAdapter.dialogView;
		assertEquals("2", ((TextView) view.findViewById(R.id.file_count)).getText().toString());
		assertEquals(FileSizeHelper.formatSize(15), ((TextView) view.findViewById(R.id.file_size)).getText().toString());
		assertEquals(new File(work, "docs").getPath(), ((TextView) view.findViewById(R.id.file_path)).getText().toString());
	}

	@Test
	public void onTheShortcutsEditsAreRefusedButPropertiesShowTheCard()
	{
		// Rename on a shortcut row is refused with a toast. Properties of shortcut 0 switch the
		// count label to the usable string.
		menu(activity.getResources().getStringArray(R.array.Main_path_name)[3], 3);
		assertEquals(activity.getString(R.string.file_done_error), ShadowToast.getTextOfLatestToast());
		menu(activity.getResources().getStringArray(R.array.Main_path_name)[0], 5);
		assertEquals(activity.getString(R.string.usable),
				((TextView) SDCardAdapter.dialogView.findViewById(R.id.file_count_name)).getText().toString());
	}

	@Test
	public void backWalksUpToTheRoot()
	{
		openWork();
		open("docs");
		open("sub");
		// From work/docs/sub, each back climbs one folder: sub to docs, then work, then the card
		// root. One more back returns to the shortcuts, and at the shortcuts back only shows a
		// toast and does not finish.
		back();
		assertEquals(new File(work, "docs").getPath(), SDCardActivity.shownDir);
		back();
		back();
		assertEquals(card.getPath(), SDCardActivity.shownDir);
		assertTrue(shows("work"));
		back();
		assertEquals(activity.getString(R.string.my_file), SDCardActivity.filePathOrName.getText().toString());
		assertEquals(SDCardActivity.namesPath.length, SDCardAdapter.files.size());
		back();
		assertEquals(activity.getString(R.string.gohome_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void pathPopupOpensAFolderOnThePath()
	{
		openWork();
		open("docs");
		open("sub");
		activity.findViewById(R.id.my_path).performClick();
		assertEquals(activity.getString(R.string.my_file), SDCardActivity.segments[0]);
		// segments holds the my_file label followed by the folders down to the current one, so at
		// work/docs/sub the second to last entry is docs. Segment 0 returns to the shortcuts.
		activity.sdcard_click_listviews.performItemClick(null, SDCardActivity.segments.length - 2, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(new File(work, "docs").getPath(), SDCardActivity.shownDir);
		assertTrue(shows("sub"));

		activity.findViewById(R.id.my_path).performClick();
		activity.sdcard_click_listviews.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(SDCardActivity.namesPath.length, SDCardAdapter.files.size());
	}

	@Test
	public void aFileOpensInAViewerForItsType()
	{
		openWork();
		open("c.txt");
		// A .txt file starts an ACTION_VIEW intent typed text/plain whose data path is the file.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		assertEquals(new File(work, "c.txt").getPath(), view.getData().getPath());
	}

	@Test
	public void checkedFilesShowInTheBadge()
	{
		openWork();
		assertEquals(View.GONE, SDCardActivity.addPathBadge.getVisibility());
		// Checking two rows shows the badge with 2 and queues both in pendingItems. Checking c.txt
		// again unchecks it, leaving docs with its full path under "filename".
		check("c.txt");
		check("docs");
		assertEquals("2", SDCardActivity.addPathBadge.getText().toString());
		assertEquals(View.VISIBLE, SDCardActivity.addPathBadge.getVisibility());
		assertEquals(2, SDCardActivity.pendingItems.size());

		check("c.txt");
		assertEquals("1", SDCardActivity.addPathBadge.getText().toString());
		assertEquals(new File(work, "docs").getPath(), SDCardActivity.pendingItems.get(0).get("filename"));
	}

	@Test
	public void moreMenuListsTheCheckedFilesThenClearsThem()
	{
		openWork();
		check("c.txt");
		check("docs");
		activity.findViewById(R.id.more_setting).performClick();
		// More menu entry 0 lists only the checked items, under the choose_file title. Back leaves
		// that view and shows work's 3 rows again. Entry 1 empties the selection and hides the
		// badge.
		activity.sdcard_click_listviews1.performItemClick(null, 0, 0);
		assertTrue(SDCardActivity.showingSelection);
		assertEquals(2, SDCardAdapter.files.size());
		assertEquals(activity.getString(R.string.choose_file), SDCardActivity.filePathOrName.getText().toString());
		back();
		assertFalse(SDCardActivity.showingSelection);
		assertEquals(3, SDCardAdapter.files.size());

		activity.findViewById(R.id.more_setting).performClick();
		activity.sdcard_click_listviews1.performItemClick(null, 1, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(0, SDCardActivity.pendingItems.size());
		assertEquals(View.GONE, SDCardActivity.addPathBadge.getVisibility());
	}

	@Test
	public void disconnectAsksThenReturnsToTheMainScreen()
	{
		// The disconnect button only asks; the screen finishes and starts MainActivity once the
		// dialog is confirmed.
		activity.findViewById(R.id.dis_con).performClick();
		assertFalse(activity.isFinishing());
		ok();
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private static void check(String name)
	{
		// A fresh row view is built through the adapter with no view to reuse, and its check box
		// is clicked, so the adapter's click handling runs as it would for a shown row.
		View row = SDCardActivity.fileListAdapter.getView(row(name), null, SDCardActivity.fileListView);
		row.findViewById(R.id.check1).performClick();
		ShadowLooper.idleMainLooper();
	}
}
