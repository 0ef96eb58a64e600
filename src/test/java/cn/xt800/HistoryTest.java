/*
 * Robolectric tests for the connection history: the history tab's list, its clear footer, its
 * long-press nickname dialog, and the connect tab's history drop-down. setUp resets ServiceStandIn
 * and RemotePcStandIn, empties the ConnectionHistory singleton, registers account 10001 with
 * device pc1 (access code 4321), and builds MainActivity through Tabs. Tabs pauses and resumes tab
 * activities on each switch, and row, click and name lay a ListView out and read or tap its rows;
 * MyDevicesTest reuses all four. Stored history is checked by building a fresh ConnectionHistory
 * and reading its list, apart from the shared instance.
 */
package cn.xt800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.xt800.dialog.XTUtils;
import cn.xt800.standin.RemotePcStandIn;
import cn.xt800.standin.ServiceStandIn;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The connection history in the history tab and the connect tab's drop-down. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest
{
	/**
	 * MainActivity's tabs. Robolectric's TabHost only records the chosen tab, so this does what the
	 * real one does on a change: pauses the shown tab's activity and resumes the chosen one, built
	 * once from the tab's own intent.
	 */
	static final class Tabs implements TabHost.OnTabChangeListener
	{
		/**
		 * setup() creates, starts and resumes MainActivity, so its TabHost exists before the
		 * constructor reads it.
		 */
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		/**
		 * One controller per tab tag, so going back to a tab resumes the same activity and keeps
		 * its list and dialogs instead of building a new one.
		 */
		private final Map<String, ActivityController<?>> built = new HashMap<String, ActivityController<?>>();
		/**
		 * Controller of the tab on screen; null only until the constructor's first onTabChanged
		 * call.
		 */
		private ActivityController<?> shown;

		Tabs()
		{
			main.getTabHost().setOnTabChangedListener(this);
			// The listener is only called on later changes, so the tab already current at startup
			// is built here by hand.
			onTabChanged(main.getTabHost().getCurrentTabTag());
		}

		public void onTabChanged(String tag)
		{
			if (shown != null)
			{
				// Pausing the old tab first mirrors the real order: the leaving activity pauses
				// before the next one shows.
				shown.pause();
			}
			shown = built.get(tag);
			if (shown == null)
			{
				// First visit: the tab spec's content intent names the activity class to build,
				// and is passed on so its extras reach the activity.
				Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
				try
				{
					// setup() runs create, start and resume, which is why a newly built tab skips
					// the resume in the else branch.
					shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
				}
				catch (ClassNotFoundException e)
				{
					// A tab intent naming a class that cannot be loaded fails the test instead of
					// leaving shown null.
					throw new AssertionError(e);
				}
				built.put(tag, shown);
			}
			else
			{
				shown.resume();
			}
			// Runs work the tab posted while starting or resuming, so callers see a settled
			// screen.
			ShadowLooper.idleMainLooper();
		}

		Activity show(int index)
		{
			// setCurrentTab calls onTabChanged on this thread, so shown already points at the
			// chosen tab when the next line reads it.
			main.getTabHost().setCurrentTab(index);
			return (Activity) shown.get();
		}
	}

	private Tabs tabs;
	private MainActivity main;

	@Before
	public void setUp()
	{
		ServiceStandIn.reset();
		RemotePcStandIn.reset();
		// The singleton outlives a single test, so it is emptied to keep one test's entries out of
		// the next.
		ConnectionHistory.getInstance().clear();
		ServiceStandIn.addAccount("10001", "secret");
		// The device is registered under its full id from XTUtils.withDomain, while the tests type
		// the bare "pc1" into the connect box.
		ServiceStandIn.addDevice("10001", XTUtils.withDomain("pc1"), "Office", "", "4321");
		tabs = new Tabs();
		main = tabs.main;
	}

	/** Lays the list out so its rows exist, and returns the row at that position. */
	static View row(ListView list, int position)
	{
		// A ListView has no child views until measured and laid out; an exact 480 by 2000 pixel
		// size makes room for every row these tests read.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		// Child indices count from the first visible position, so the offset turns an adapter
		// position into a child index.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void click(ListView list, int position)
	{
		// Goes through the list's OnItemClickListener as a tap would; idling then runs the dialogs
		// or tab switches it posts.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		ShadowLooper.idleMainLooper();
	}

	static String name(ListView list, int position)
	{
		// Every row, device or group, carries an ItemViewHolder tag whose nameView holds the shown
		// name.
		return ((ItemViewHolder) row(list, position).getTag()).nameView.getText().toString();
	}

	private ListView historyTab()
	{
		// Tab index 1 is the history tab.
		return (ListView) tabs.show(1).findViewById(R.id.device_list);
	}

	private static void add(String... accounts)
	{
		for (String account : accounts)
		{
			// Each entry goes to the shared singleton; the newest comes first, so add("pc1",
			// "pc2") lists pc2 above pc1.
			ConnectionHistory.getInstance().add(new Device(account));
		}
	}

	@Test
	public void connectionGoesFirstAndHistoryKeepsTen()
	{
		// Fills the history to ten entries, old0 oldest and old9 newest.
		for (int i = 0; i < 10; i++)
		{
			add("old" + i);
		}
		ConnectActivity connect = XTApplication.getInstance().getConnectActivity();
		ConnectActivity.accountEdit.setText("pc1");
		connect.findViewById(R.id.btnConnect).performClick();
		// Connect opens the access-code dialog; 4321 matches the code given in setUp, so the
		// connection goes on to RemoteActivity.
		AlertDialog code = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) code.findViewById(R.id.paw_EditText)).setText("4321");
		code.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(RemoteActivity.class.getName(), shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());

		ListView list = historyTab();
		// pc1 goes in front and old0, the oldest, drops out, leaving ten devices; the eleventh row
		// is the footer.
		assertEquals(10 + 1, list.getCount()); // ten rows and the footer
		assertEquals("pc1", name(list, 0));
		assertEquals("old9", name(list, 1));
		// A new ConnectionHistory reads what was stored, so this checks the saved list rather than
		// the singleton in memory.
		LinkedList stored = new ConnectionHistory().getList();
		assertEquals(10, stored.size());
		assertEquals("pc1", ((Device) stored.getFirst()).account);
		assertFalse(stored.contains(new Device("old0")));
	}

	@Test
	public void nicknameFromLongPressSurvivesReload()
	{
		add("pc1");
		ListView list = historyTab();
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Office PC");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// The shown row changes in place, without reopening the tab.
		assertEquals("Office PC", name(list, 0));
		Device reloaded = (Device) new ConnectionHistory().getList().getFirst();
		assertEquals("pc1", reloaded.account);
		assertEquals("Office PC", reloaded.name);
	}

	@Test
	public void footerAsksBeforeClearingThenShowsEmptyText()
	{
		add("pc1", "pc2");
		ListView list = historyTab();
		// The footer belongs to the list, so it is found through the list by id.
		TextView footer = (TextView) list.findViewById(R.id.tvDeviceFooter);
		assertEquals(main.getString(R.string.history_clear), footer.getText().toString());

		// With two devices the footer sits at position 2.
		click(list, 2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.history_ask_clear), shadowOf(ask).getMessage().toString());
		// Nothing is removed until the user confirms.
		assertEquals(2, ConnectionHistory.getInstance().getList().size());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(main.getString(R.string.history_none), footer.getText().toString());
		// Same footer view, new text; only the footer row remains.
		assertEquals(1, list.getCount());
		assertTrue(new ConnectionHistory().getList().isEmpty());
	}

	@Test
	public void footerOfEmptyHistoryAsksNothing()
	{
		ListView list = historyTab();
		// Clears the dialog record so a null afterwards proves the footer tap opened no dialog.
		ShadowAlertDialog.reset();
		// With an empty history the footer is at position 0.
		click(list, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tappingHistoryRowSwitchesToConnectTabWithItsAccount()
	{
		add("pc1", "pc2");
		ListView list = historyTab();
		assertEquals("pc2", name(list, 0));
		click(list, 1);

		assertEquals(0, main.getTabHost().getCurrentTab());
		assertEquals("pc1", ConnectActivity.accountEdit.getText().toString());
		// Tapping makes pc1 the latest entry, ahead of pc2.
		assertEquals("pc1", ConnectionHistory.getInstance().getLatest().account);
	}

	@Test
	public void dropDownListsHistoryAndFillsTheAccount()
	{
		add("pc1", "pc2");
		ConnectActivity connect = XTApplication.getInstance().getConnectActivity();
		// The spinner opens historyPopup rather than a normal drop-down.
		connect.findViewById(R.id.con_his_spinner).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(connect.historyPopup.isShowing());
		assertEquals(main.getString(R.string.history_clear), ConnectActivity.clearHistoryView.getText().toString());

		// The drop-down keeps the tab's order, newest first, so pc1 is at position 1.
		assertEquals("pc1", name(ConnectActivity.historyList, 1));
		click(ConnectActivity.historyList, 1);
		assertEquals("pc1", ConnectActivity.accountEdit.getText().toString());
		assertFalse(connect.historyPopup.isShowing());
	}
}
