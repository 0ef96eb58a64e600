package cn.xt800;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.xt800.dialog.Settings;
import cn.xt800.dialog.XTUtils;
import cn.xt800.standin.RemotePcStandIn;
import cn.xt800.standin.ServiceStandIn;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, quality and the custom server (HighSettingsActivity). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	@Before
	public void setUp()
	{
		ServiceStandIn.reset();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("settings_server", true).putString("settings_server_Edit", "127.0.0.1")
				.putString("settings_server_Port_Edit", "5222").commit();
	}

	@Test
	public void settingsScreenShowsTheSessionTimeSinceTheConnection()
	{
		RemotePcStandIn.reset();
		ServiceStandIn.addAccount("10001", "secret");
		ServiceStandIn.addDevice("10001", XTUtils.withDomain("pc1"), "Office", "", "4321");
		ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
		ConnectTest.connect(connect, "pc1", "4321");
		RemoteActivity remote = Robolectric.buildActivity(RemoteActivity.class, shadowOf(connect).getNextStartedActivity()).setup().get();
		// 3725 s is 1 h 2 min 5 s, the three values the session time string is expected to be
		// formatted with.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3725));
		// the remote screen's settings menu, "settings" entry
		remote.findViewById(R.id.client_button_settings).performClick();
		ListView menu = (ListView) remote.settingsPopup.getContentView().findViewById(R.id.sdcard_click_listviews);
		// Entry 3 of the remote settings menu starts SettingsActivity, which is built from that
		// intent on the next line.
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, shadowOf(remote).getNextStartedActivity()).setup().get();
		TextView clock = screen.findViewById(R.id.tvSessionTime);
		// The clock text may be filled after setup, so the test waits until it is non-empty.
		StartTest.waitFor(() -> clock.getText().length() > 0);
		assertEquals(screen.getString(R.string.settings_session_time, 1L, 2L, 5L), clock.getText().toString());
		assertEquals("pc1", ((TextView) screen.findViewById(R.id.tvSessionDevice)).getText().toString());
	}

	@Test
	public void settingsLeadOnToQualityServerAndLocalServer()
	{
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		screen.findViewById(R.id.btnServer).performClick();
		assertEquals(HighSettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.btnLocalServer).performClick();
		assertEquals(LocalServerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		screen.findViewById(R.id.btnQuality).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Picking item 1 in the quality dialog stores 1 under settings.quality.
		shadowOf(dialog).clickOnItem(1);
		assertEquals(1, Settings.getInt("settings.quality"));
	}

	@Test
	public void highSettingsRefuseANonNumericPort()
	{
		HighSettingsActivity screen = Robolectric.buildActivity(HighSettingsActivity.class).setup().get();
		EditTextPreference port = (EditTextPreference) screen.findPreference("settings_server_Port_Edit");
		// A non-numeric port is refused with a toast, and the stored 5222 stays.
		port.setText("80a");
		assertEquals(screen.getString(R.string.tips_port_error), ShadowToast.getTextOfLatestToast());
		assertEquals("5222", port.getText());
	}

	@Test
	public void aChangedServerLogsOutAndAnUnchangedOneDoesNot()
	{
		ServiceStandIn.addAccount("10001", "secret");
		// Logs in against the server set in setUp; idling lets the login finish, reaching state 3.
		XTService.getInstance().Login("10001", Settings.domain, Settings.appPrefix, "secret", "127.0.0.1", 5222);
		ShadowLooper.idleMainLooper();
		assertEquals(3, XTService.getInstance().GetLoginState());
		// The setting is changed before the screen opens, so the screen sees the same server at
		// start and at pause, and the session stays.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("settings_server", false).commit();
		Robolectric.buildActivity(HighSettingsActivity.class).setup().pause();
		assertEquals(3, XTService.getInstance().GetLoginState());

		ActivityController<HighSettingsActivity> controller = Robolectric.buildActivity(HighSettingsActivity.class).setup();
		((EditTextPreference) controller.get().findPreference("settings_server_Edit")).setText("localhost");
		controller.pause();
		assertEquals(0, XTService.getInstance().GetLoginState());
	}
}
