/*
 * Tests the PC file manager, ConnectingFileActivity with FileAdapter, against PcDiskStandIn, which
 * serves a TemporaryFolder as the disk of the PC with id PC. Each test reaches the file screen the
 * user's way: connect builds a ConnectActivity in file mode, types the account and code and builds
 * ConnectingFileActivity from the intent it started, and open first resets ServiceStandIn and
 * PcDiskStandIn and registers the device. Rows come straight from the adapter behind the static
 * ConnectingFileActivity.fileListView, and tap, menu, ok and back drive taps, dialogs and the back
 * key, each idling the main looper. The top level lists home and "Local Disk(C:)"; home lists the
 * temporary disk folder, which the paths call C:.
 */
package cn.xt800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.xt800.dialog.XTUtils;
import cn.xt800.standin.PcDiskStandIn;
import cn.xt800.standin.ServiceStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The PC's file manager, on a stand-in PC whose disk is a folder the test makes. */
@RunWith(RobolectricTestRunner.class)
public class PcFilesTest
{
	/**
	 * Shared by addDevice and setDisk, so the disk folder belongs to the device being connected.
	 */
	static final String PC = XTUtils.withDomain("pc1");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File disk;
	private ConnectingFileActivity screen;

	@Before
	public void setUp() throws Exception
	{
		// The disk holds alpha with inner, an empty beta, and notes.txt, whose eight UTF-8 bytes
		// the properties test reads back as "8 Byte".
		disk = tmp.newFolder("disk");
		new File(disk, "alpha/inner").mkdirs();
		new File(disk, "beta").mkdir();
		write(new File(disk, "notes.txt"), "hello pc".getBytes("UTF-8"));
		screen = open(disk, "4321").get();
	}

	/** The user leaves the PC's files (what the disconnect button does once confirmed), ending the file session. */
	@After
	public void tearDown()
	{
		// Ends the file session so the next test starts without one.
		screen.disconnectAndExit();
		ShadowLooper.idleMainLooper();
	}

	static void write(File file, byte[] bytes) throws Exception
	{
		// Makes parent folders so nested files such as alpha/notes.txt can be written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
	}

	/** From the connect screen in file mode: the PC's account, its access code, then the file screen it opens. */
	static ActivityController<ConnectingFileActivity> open(File disk, String code)
	{
		// Resetting here means a second open in one test starts from clean state.
		ServiceStandIn.reset();
		PcDiskStandIn.reset();
		ServiceStandIn.addAccount("10001", "secret");
		ServiceStandIn.addDevice("10001", PC, "Office", "", "4321");
		PcDiskStandIn.setDisk(PC, disk);
		return connect("pc1", code);
	}

	static ActivityController<ConnectingFileActivity> connect(String account, String code)
	{
		// A fresh ConnectActivity on each call, so the mode comes only from the radio button
		// checked here.
		ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
		((RadioButton) connect.findViewById(R.id.con_file)).setChecked(true);
		((EditText) connect.findViewById(R.id.etAccount)).setText(account);
		connect.findViewById(R.id.btnConnect).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.paw_EditText)).setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// No activity starts when the access code is refused, so callers get null for a failed
		// connect.
		Intent started = shadowOf(connect).getNextStartedActivity();
		if (started == null)
			return null;
		// Robolectric does not launch started activities, so the file screen is built from the
		// intent, carrying its extras.
		ActivityController<ConnectingFileActivity> files = Robolectric.buildActivity(ConnectingFileActivity.class, started).setup();
		ShadowLooper.idleMainLooper();
		return files;
	}

	static View row(int position)
	{
		ListView list = ConnectingFileActivity.fileListView;
		// getView with no view to reuse inflates a new row on each call, so no layout pass is
		// needed and the row reflects the adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	static View row(String name)
	{
		// The first row with that name; the list of names is rebuilt from the adapter on each
		// call.
		return row(names().indexOf(name));
	}

	/** The rows' names as the list shows them. */
	static List<String> names()
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < ConnectingFileActivity.fileListView.getAdapter().getCount(); i++)
			names.add(((TextView) row(i).findViewById(R.id.filename)).getText().toString());
		return names;
	}

	static void tap(String name)
	{
		// Taps the name text, which calls that view's own listener rather than the list's item
		// listener.
		row(name).findViewById(R.id.filename).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String home()
	{
		// The home entry's label comes from resources, so tests compare it through getString.
		return XTApplication.getInstance().getString(R.string.home);
	}

	/** Long-presses a row and picks an entry of its menu: 0 rename, 1 delete, 2 properties. */
	private static void menu(String name, int entry)
	{
		row(name).findViewById(R.id.filename).performLongClick();
		// Picks the menu item by index in the long-press dialog that is now latest.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		ShadowLooper.idleMainLooper();
	}

	private static void ok()
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void back()
	{
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void openingListsTheVolumesThenFoldersAndBackReturns()
	{
		assertEquals(Arrays.asList(home(), "Local Disk(C:)"), names());
		tap(home());
		tap("alpha");
		assertEquals(Arrays.asList("inner"), names());
		// Back from alpha returns to the home folder, a second back to the volumes, and a third at
		// the top shows gohome_tips instead of leaving.
		back();
		assertEquals(Arrays.asList("alpha", "beta", "notes.txt"), names());
		back();
		assertEquals(Arrays.asList(home(), "Local Disk(C:)"), names());
		back();
		assertEquals(screen.getString(R.string.gohome_tips), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newFolderRenameAndDeleteActOnTheDisk()
	{
		tap(home());
		screen.findViewById(R.id.new_file).performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.newpathname)).setText("gamma");
		ok();
		assertTrue(new File(disk, "gamma").isDirectory());
		assertEquals(screen.getString(R.string.Create_file_tip), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("alpha", "beta", "gamma", "notes.txt"), names());

		menu("notes.txt", 0);
		// The rename dialog's field is the static FileAdapter.nameEdit.
		FileAdapter.nameEdit.setText("memo.txt");
		ok();
		assertTrue(new File(disk, "memo.txt").isFile());
		assertFalse(new File(disk, "notes.txt").exists());
		assertEquals(Arrays.asList("alpha", "beta", "gamma", "memo.txt"), names());

		// The menu opened by this tap has delete at index 1, and ok confirms it.
		tap("memo.txt"); // a file's tap opens the same menu
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ok();
		assertFalse(new File(disk, "memo.txt").exists());
		assertEquals(Arrays.asList("alpha", "beta", "gamma"), names());
	}

	@Test
	public void thePathPopupGoesBackToAnEarlierFolder()
	{
		tap(home());
		tap("alpha");
		tap("inner");
		screen.findViewById(R.id.my_path).performClick();
		// From C:\alpha\inner, position 1 of the path list goes back to C:, the disk root, as the
		// asserts show.
		screen.pathListView.performItemClick(null, 1, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("C:", FileAdapter.currentPath);
		assertEquals(Arrays.asList("alpha", "beta", "notes.txt"), names());

		// the path line opens the same chooser as its own popup screen
		tap("alpha");
		// The path line starts PCPathClickActivity; it is built from the recorded intent to be
		// driven directly.
		screen.findViewById(R.id.PC_pathname).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		PCPathClickActivity popup = Robolectric.buildActivity(PCPathClickActivity.class, chooser).setup().get();
		popup.listView.performItemClick(null, 1, 0);
		ShadowLooper.idleMainLooper();
		// Choosing finishes the popup and moves the file screen from alpha back to C:.
		assertTrue(popup.isFinishing());
		assertEquals(Arrays.asList("alpha", "beta", "notes.txt"), names());
	}

	@Test
	public void chosenFilesShowInTheBadgeAndCanBeListedAndCleared()
	{
		tap(home());
		row("notes.txt").findViewById(R.id.check1).performClick();
		// the first choice's hint toast shows, and its thread ends
		StartTest.waitFor(() -> ShadowToast.shownToastCount() > 0
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("FloatTextToast")));
		row("beta").findViewById(R.id.check1).performClick();
		// The badge counts chosen files across folders.
		assertEquals("2", ConnectingFileActivity.countLabel.getText().toString());
		screen.findViewById(R.id.more_setting).performClick();
		// Entry 0 of the more menu lists only the chosen files, in the order chosen.
		screen.moreListView.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("notes.txt", "beta"), names());
		// Refresh goes back to the folder's full listing.
		screen.findViewById(R.id.refresh_file).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("alpha", "beta", "notes.txt"), names());
		// Clearing empties the choice and hides the badge.
		screen.findViewById(R.id.clean_file).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, ConnectingFileActivity.selectedFiles.size());
		assertEquals(View.GONE, ConnectingFileActivity.countLabel.getVisibility());
	}

	@Test
	public void uncheckingAFileKeepsTheSameNameChosenInAnotherFolder() throws Exception
	{
		write(new File(disk, "alpha/notes.txt"), "in alpha".getBytes("UTF-8"));
		tap(home());
		tap("alpha");
		row("notes.txt").findViewById(R.id.check1).performClick();
		back();
		row("notes.txt").findViewById(R.id.check1).performClick();
		// notes.txt in alpha and notes.txt at the root are separate choices, so checking then
		// unchecking the root one leaves alpha's chosen and the count at 1.
		row("notes.txt").findViewById(R.id.check1).performClick();
		assertEquals("1", ConnectingFileActivity.countLabel.getText().toString());
		assertFalse(((CheckBox) row("notes.txt").findViewById(R.id.check1)).isChecked());
		tap("alpha");
		assertTrue(((CheckBox) row("notes.txt").findViewById(R.id.check1)).isChecked());
	}

	@Test
	public void aFailingRenameShowsItsMessageWithTheErrorId()
	{
		tap(home());
		menu("notes.txt", 0);
		// beta already exists, so the rename fails and notes.txt stays.
		FileAdapter.nameEdit.setText("beta");
		ok();
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message, message.startsWith(screen.getString(R.string.rename_file_fail)));
		// The message names the error id, 183 here, after the send_file_error_id_tips text.
		assertTrue(message, message.contains(screen.getString(R.string.send_file_error_id_tips) + "183"));
		assertTrue(new File(disk, "notes.txt").isFile());
	}

	@Test
	public void propertiesShowTheEntrysSizeAndType()
	{
		tap(home());
		menu("notes.txt", 2);
		String text = ((TextView) FileAdapter.dialogView.findViewById(R.id.pc_file_properties)).getText().toString();
		assertTrue(text, text.contains(screen.getString(R.string.size) + "8 Byte"));
		assertTrue(text, text.contains(screen.getString(R.string.type) + "TXT File"));
	}

	@Test
	public void theVolumeListRefusesNewFoldersRenamesAndChoices()
	{
		// At the volume list, new folder, rename and choosing are each refused with a toast.
		screen.findViewById(R.id.new_file).performClick();
		assertEquals(screen.getString(R.string.newfile_error), ShadowToast.getTextOfLatestToast());
		menu("Local Disk(C:)", 0);
		assertEquals(screen.getString(R.string.file_done_error), ShadowToast.getTextOfLatestToast());
		row("Local Disk(C:)").findViewById(R.id.check1).performClick();
		assertEquals(screen.getString(R.string.select_file_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ConnectingFileActivity.selectedFiles.size());
	}

	@Test
	public void aWrongAccessCodeOpensNoFileScreenAndTheRightOneThenOpensItWithNoAlert()
	{
		// A wrong code opens no file screen and the alert shows pw_error_tips.
		assertEquals(null, open(disk, "0000"));
		assertEquals(XTApplication.getInstance().getString(R.string.pw_error_tips),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ok();
		// The right code then opens the file screen, and the static XTService.alertDialog must not
		// be left showing.
		assertTrue(connect("pc1", "4321") != null);
		assertFalse(XTService.alertDialog.isShowing());
	}

	@Test
	public void aSecondPcsFilesListOnceTheFirstPcsAreLeft() throws Exception
	{
		File other = tmp.newFolder("other");
		new File(other, "gamma").mkdir();
		ServiceStandIn.addDevice("10001", XTUtils.withDomain("pc2"), "Home", "", "8765");
		PcDiskStandIn.setDisk(XTUtils.withDomain("pc2"), other);
		// The disconnect button asks first; ok confirms it and ends pc1's session before pc2
		// connects.
		screen.findViewById(R.id.dis_con).performClick();
		ok();
		connect("pc2", "8765");
		tap(home());
		// Only pc2's folder is listed, none of pc1's entries.
		assertEquals(Arrays.asList("gamma"), names());
	}

	@Test
	public void theConnectScreenReturnedToConnectsInTheModeItShows()
	{
		ServiceStandIn.addDevice("10001", XTUtils.withDomain("pc2"), "Home", "", "8765");
		screen.findViewById(R.id.dis_con).performClick();
		ok();
		// Leaving the file screen goes back to MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
		// The new connect screen opens in control mode even after a file-mode session; file mode
		// applies only once its button is checked again.
		assertTrue(((RadioButton) connect.findViewById(R.id.con_Control)).isChecked());
		ConnectTest.connect(connect, "pc2", "8765");
		assertEquals(RemoteActivity.class.getName(), shadowOf(connect).getNextStartedActivity().getComponent().getClassName());
		((RadioButton) connect.findViewById(R.id.con_file)).setChecked(true);
		ConnectTest.connect(connect, "pc1", "4321");
		assertEquals(ConnectingFileActivity.class.getName(), shadowOf(connect).getNextStartedActivity().getComponent().getClassName());
	}
}
