/*
 * Drives the sign-in path under Robolectric against accounts held by ServiceStandIn: registration
 * on a first start, login with a stored identity, a rejected password, an empty password field,
 * and a missing network. Each test resumes ConnectActivity through resumeConnectScreen, which also
 * runs the XTNetService that the activity asked for. It then reads the outcome from the connect
 * screen's tip text, from Settings and from XTService's login state. setUp and tearDown clear the
 * shared static state around each test, so one test's login cannot leak into the next.
 */
package cn.xt800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import cn.xt800.dialog.Settings;
import cn.xt800.net.XTNetService;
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
import org.robolectric.shadows.ShadowToast;

/** Registration, login, the status tip, switching account. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest
{
	/**
	 * Fetched once per test instance; setUp hands this same object to ServiceStandIn.pointApp, and
	 * tip and waitForTip resolve their strings through it.
	 */
	private final XTApplication app = XTApplication.getInstance();
	private ConnectActivity screen;
	private ServiceController<XTNetService> service;

	@Before
	public void setUp()
	{
		// ServiceStandIn is reset and pointed at the app before any screen exists, because tests
		// add their accounts to it only after setUp.
		ServiceStandIn.reset();
		ServiceStandIn.pointApp(app);
		// Both fields are static, so a logged-in flag or an error dialog left by an earlier test
		// would otherwise carry into this one.
		XTService.loggedIn = false;
		XTNetService.loginErrorDialog = null;
	}

	@After
	public void tearDown()
	{
		// Stays null when resumeConnectScreen failed before building the service, for example on
		// its class-name assertion.
		if (service != null)
		{
			service.destroy();
		}
		// Runs whatever the destroyed service or the test left queued on the main looper before
		// the next test starts.
		ShadowLooper.idleMainLooper();
	}

	/** Resumes the connect screen and runs the service it starts. */
	private void resumeConnectScreen()
	{
		// Robolectric records a startService call but never runs the service. The test therefore
		// takes the intent that ConnectActivity queued, checks that it names XTNetService, and
		// builds the service from that intent: create, then startCommand with flags 0 and start id
		// 1.
		screen = Robolectric.buildActivity(ConnectActivity.class).setup().get();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(XTNetService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(XTNetService.class, started).create().startCommand(0, 1);
	}

	private String tip()
	{
		// the tip shows on the newest connect screen
		return ConnectActivity.wifiInfoView.getText().toString();
	}

	/**
	 * Polls through StartTest.waitFor, which idles the main looper every 10 ms for up to 10 s. It
	 * is used where a single idle is not enough for the tip to reach its final text.
	 */
	private void waitForTip(int tipId)
	{
		StartTest.waitFor(() -> tip().equals(app.getString(tipId)));
	}

	@Test
	public void firstStartRegistersThenLogsIn()
	{
		// No account is added and no identity is saved, so reaching the online tip needs both a
		// registration and a login; the test then checks that Settings was given a non-empty uid
		// and password.
		resumeConnectScreen();
		waitForTip(R.string.tips_online);
		String uid = Settings.get("identity.uid");
		assertTrue(uid.length() > 0);
		assertTrue(Settings.get("identity.pwd").length() > 0);
		assertEquals(XTService.EVENT_LOGGED_IN, XTService.getInstance().GetLoginState());
		// getCreatedFromResId comes from Robolectric's drawable shadow, so this checks that the
		// status image was set from icon_ready.
		assertEquals(R.drawable.icon_ready, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.Login_Img)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void storedIdentityLogsInDirectly()
	{
		// The account exists in ServiceStandIn and the same uid and password are saved, so one
		// idle of the main looper is enough to come online here.
		ServiceStandIn.addAccount("777", "pw7");
		IdentityPrefs.saveIdentity("", "777", "pw7");
		resumeConnectScreen();
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.tips_online), tip());
		// The uid is still 777, so no new account replaced the stored one.
		assertEquals("777", Settings.get("identity.uid"));
	}

	/** Opens the login dialog through the main menu's "switch account" and fills it in. */
	private AlertDialog switchAccount(String uid, String pwd)
	{
		// Each call builds a fresh MainActivity and clicks its switch-account menu item; the
		// newest alert dialog is then the login form.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_switch);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etAccount)).setText(uid);
		((EditText) dialog.findViewById(R.id.etPassword)).setText(pwd);
		// The idle after the click lets the work posted by the login attempt run, so callers can
		// assert on its outcome right away.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	@Test
	public void rejectedPasswordShowsErrorAndRestoresIdentity()
	{
		ServiceStandIn.addAccount("777", "pw7");
		ServiceStandIn.addAccount("888", "pw8");
		IdentityPrefs.saveIdentity("", "777", "pw7");
		resumeConnectScreen();
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.tips_online), tip());

		// Account 888 exists with pw8, so "wrong" is rejected by the server, not by a local check
		// on the form.
		AlertDialog login = switchAccount("888", "wrong");
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		// The error must come as a second dialog, distinct from the login form; the stored
		// identity 777/pw7 and the online tip must also stay unchanged.
		assertNotEquals(login, error);
		assertEquals(app.getString(R.string.acc_ligin_iserror), shadowOf(error).getMessage().toString());
		assertEquals("777", Settings.get("identity.uid"));
		assertEquals("pw7", Settings.get("identity.pwd"));
		assertEquals(app.getString(R.string.tips_online), tip());
	}

	@Test
	public void emptyFieldKeepsLoginDialogOpen()
	{
		ServiceStandIn.addAccount("777", "pw7");
		IdentityPrefs.saveIdentity("", "777", "pw7");
		resumeConnectScreen();
		ShadowLooper.idleMainLooper();

		// An empty password must stop at the form. It gives the acc_pwd_isempty toast, leaves the
		// dialog attached to its window and keeps uid 777. Account 888 does not even exist in this
		// test.
		AlertDialog login = switchAccount("888", "");
		assertEquals(app.getString(R.string.acc_pwd_isempty), ShadowToast.getTextOfLatestToast());
		assertTrue(login.getWindow().getDecorView().isAttachedToWindow());
		assertEquals("777", Settings.get("identity.uid"));
	}

	@Test
	public void networkDownShowsTipAndTriesNoLogin()
	{
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network on the shadow ConnectivityManager makes getActiveNetworkInfo
		// return null.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		resumeConnectScreen();
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.tips_net_disconnected), tip());
		assertEquals(XTService.EVENT_OFFLINE, XTService.getInstance().GetLoginState());
		// No uid in Settings means no registration was attempted while offline.
		assertNull(Settings.get("identity.uid"));
	}
}
