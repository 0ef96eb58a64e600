/*
 * Tests the roster tab (tab index 2) after login: groups, the online-only filter, opening a group,
 * tapping or long-pressing a device, and roster pushes while a group is open. setUp registers
 * account 10001 with Office in group Work and Home in group Family, marks Home's pc2 offline,
 * saves the identity, builds the tabs, then runs XTNetService from the intent the app recorded so
 * it logs in and fills the list. It reuses HistoryTest's Tabs, row, click and name. Roster changes
 * arrive as XMPP roster-set stanzas sent through ServiceStandIn.pushStanza.
 */
package cn.xt800;

import static cn.xt800.HistoryTest.click;
import static cn.xt800.HistoryTest.name;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import cn.xt800.net.XTNetService;
import cn.xt800.standin.RemotePcStandIn;
import cn.xt800.standin.ServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** My devices, filled from the roster after login. */
@RunWith(RobolectricTestRunner.class)
public class MyDevicesTest
{
	private final XTApplication app = XTApplication.getInstance();
	private HistoryTest.Tabs tabs;
	private ServiceController<XTNetService> service;
	private RosterActivity roster;
	private ListView list;

	@Before
	public void setUp()
	{
		ServiceStandIn.reset();
		RemotePcStandIn.reset();
		ServiceStandIn.pointApp(app);
		ConnectionHistory.getInstance().clear();
		// Static state is reset so every test logs in afresh instead of reusing an earlier test's
		// roster.
		XTApplication.cache.clear();
		XTService.loggedIn = false;
		ServiceStandIn.addAccount("10001", "secret");
		ServiceStandIn.addDevice("10001", "pc1@chat.example", "Office", "Work", "4321");
		ServiceStandIn.addDevice("10001", "pc2@chat.example", "Home", "Family", "1234");
		ServiceStandIn.findDevice("pc2@chat.example").online = false;
		// Stored credentials are what the service logs in with.
		IdentityPrefs.saveIdentity("", "10001", "secret");

		tabs = new HistoryTest.Tabs();
		// Robolectric records started services without running them, so the service is built from
		// the recorded intent and given its start command here.
		service = Robolectric.buildService(XTNetService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		// Tab index 2 is the roster tab; it is shown after login so its list is filled.
		roster = (RosterActivity) tabs.show(2);
		list = (ListView) roster.findViewById(R.id.device_list);
	}

	@After
	public void tearDown()
	{
		service.destroy();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void loginFillsGroupsOnlineBoxFiltersAndTapConnects()
	{
		// The top level lists groups, not devices: Work, then Family.
		assertEquals(2, list.getCount());
		assertEquals("Work", name(list, 0));
		assertEquals("Family", name(list, 1));

		// The online filter hides Family, whose only device pc2 is offline.
		roster.findViewById(R.id.look_online).performClick();
		assertEquals(1, list.getCount());
		assertEquals("Work", name(list, 0));

		// Tapping a group opens it and lists its devices.
		click(list, 0);
		assertEquals(1, list.getCount());
		assertEquals("Office", name(list, 0));

		// Tapping a device switches to the connect tab, types its bare account pc1 and opens the
		// access-code dialog.
		click(list, 0);
		assertEquals(0, tabs.main.getTabHost().getCurrentTab());
		assertEquals("pc1", ConnectActivity.accountEdit.getText().toString());
		AlertDialog code = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) code.findViewById(R.id.paw_EditText)).setText("4321");
		code.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The full id and the typed code reach RemotePcStandIn's event log as the first event.
		assertEquals("query pc1@chat.example 4321", RemotePcStandIn.events().get(0));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(RemoteActivity.class.getName(), started.getComponent().getClassName());
		// The device handed to RemoteActivity keeps its roster name.
		assertEquals("Office", ((Device) started.getSerializableExtra("device")).name);
	}

	@Test
	public void longPressPutsTheDeviceOnTheConnectTabWithoutConnecting()
	{
		click(list, 0);
		// Long press inside the open Work group, on Office.
		list.getOnItemLongClickListener().onItemLongClick(list, HistoryTest.row(list, 0), 0, 0);
		assertEquals(0, tabs.main.getTabHost().getCurrentTab());
		assertEquals("pc1", ConnectActivity.accountEdit.getText().toString());
		assertEquals("Office", ConnectActivity.selectedDevice.name);
		// No event means no connection was tried.
		assertEquals(0, RemotePcStandIn.events().size());
	}

	@Test
	public void openGroupFollowsRosterPushesAndBackReturnsToGroups()
	{
		click(list, 1);
		assertEquals("Home", name(list, 0));
		// pc2 is offline, so its status line shows tips_offline.
		assertEquals(app.getString(R.string.tips_offline), ((ItemViewHolder) HistoryTest.row(list, 0).getTag()).statusView.getText().toString());

		// One stanza adds pc3 "Lab" to Family and removes pc2, so the open group still has one row
		// but it is now Lab.
		ServiceStandIn.pushStanza("<iq type=\"set\"><query xmlns=\"jabber:iq:roster\"><item jid=\"pc3@chat.example\" name=\"Lab\" subscription=\"both\">"
				+ "<group>Family</group></item><item jid=\"pc2@chat.example\" subscription=\"remove\"/></query></iq>");
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.getCount());
		assertEquals("Lab", name(list, 0));

		// Back inside a group returns to the group list instead of leaving the screen.
		roster.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertEquals(2, list.getCount());
		assertEquals("Family", name(list, 1));
	}

	@Test
	public void removingTheLastDeviceOfAGroupDropsTheGroup()
	{
		// Removing pc1 leaves Work empty, so the group list keeps only Family.
		ServiceStandIn.pushStanza("<iq type=\"set\"><query xmlns=\"jabber:iq:roster\"><item jid=\"pc1@chat.example\" subscription=\"remove\"/></query></iq>");
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.getCount());
		assertEquals("Family", name(list, 0));
	}
}
