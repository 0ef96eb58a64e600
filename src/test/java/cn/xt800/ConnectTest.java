/*
 * Drives ConnectActivity under Robolectric against ServiceStandIn and RemotePcStandIn. Each test
 * types an account, presses connect and answers the access-code dialog. It then checks what
 * RemotePcStandIn recorded, which activity was started and which alert is shown. setUp resets both
 * before every test, so the recorded events start empty.
 */
package cn.xt800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import cn.xt800.dialog.XTUtils;
import cn.xt800.standin.RemotePcStandIn;
import cn.xt800.standin.ServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Connecting to a PC from the connect screen, on the PC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest
{
	private ActivityController<ConnectActivity> controller;
	private ConnectActivity screen;

	@Before
	public void setUp()
	{
		ServiceStandIn.reset();
		RemotePcStandIn.reset();
		// One account with one PC, "pc1" under the service domain, whose access code is the last
		// argument to addDevice.
		ServiceStandIn.addAccount("10001", "secret");
		ServiceStandIn.addDevice("10001", XTUtils.withDomain("pc1"), "Office", "", "4321");
		// setup() takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(ConnectActivity.class).setup();
		screen = controller.get();
	}

	@After
	public void tearDown()
	{
		// Only pauses; the next setUp builds a new controller.
		controller.pause();
	}

	/** Types the account, presses connect and answers the access-code dialog. */
	static void connect(ConnectActivity screen, String account, String code)
	{
		((EditText) screen.findViewById(R.id.etAccount)).setText(account);
		screen.findViewById(R.id.btnConnect).performClick();
		// The latest dialog is the access-code prompt opened by the connect click.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.paw_EditText)).setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what was posted to the main thread, so the connect result and any alert exist
		// before the caller checks.
		ShadowLooper.idleMainLooper();
	}

	private String alertText()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void accessCodeOpensTheRemoteScreenDrawingThePcFrame()
	{
		connect(screen, "pc1", "4321");
		// The first recorded event is the query for the PC's full address with the typed code.
		assertEquals("query " + XTUtils.withDomain("pc1") + " 4321", RemotePcStandIn.events().get(0));
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(RemoteActivity.class.getName(), started.getComponent().getClassName());

		// The intent from the connect screen starts the remote screen, whose first frame is drawn
		// once the looper runs.
		RemoteActivity remote = Robolectric.buildActivity(RemoteActivity.class, started).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(RemotePcStandIn.width, remote.bitmap.getWidth());
		assertEquals(RemotePcStandIn.height, remote.bitmap.getHeight());
		// & 0xFFFFFF drops the alpha byte, so only the RGB of a pixel on the right edge is
		// compared with the PC's color.
		assertEquals(RemotePcStandIn.color, remote.bitmap.getPixel(RemotePcStandIn.width - 1, RemotePcStandIn.height / 2) & 0xFFFFFF);
		// The history keeps the account as typed, without the domain.
		assertEquals("pc1", ConnectionHistory.getInstance().getLatest().account);
	}

	@Test
	public void wrongCodeShowsTheAuthCodeMessageWithItsCode()
	{
		connect(screen, "pc1", "0000");
		assertNull(shadowOf(screen).getNextStartedActivity());
		// The code in brackets is XTService.ERR_AUTHCODE, and no activity is started.
		assertEquals(screen.getString(R.string.remote_authcode_error) + "[" + XTService.ERR_AUTHCODE + "]", alertText());
	}

	@Test
	public void anAddressConnectsThroughXtvConnect()
	{
		// A device added under a dotted address instead of a name.
		ServiceStandIn.addDevice("10001", "127.0.0.1", "Lab", "", "1111");
		connect(screen, "127.0.0.1", "1111");
		// An address is recorded as an "xtv" event rather than a query.
		assertEquals("xtv 127.0.0.1 1111", RemotePcStandIn.events().get(0));
		assertEquals(RemoteActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unknownPcShowsTheGenericFailure()
	{
		connect(screen, "nobody", "4321");
		assertNull(shadowOf(screen).getNextStartedActivity());
		// A PC the service does not know yields code -1.
		assertEquals(screen.getString(R.string.remote_connect_failed) + "[-1]", alertText());
	}

	@Test
	public void offlinePcShowsTheUnavailableNoticeWhoseOkSharesIt()
	{
		// The device stays in the roster but is reported offline.
		ServiceStandIn.findDevice(XTUtils.withDomain("pc1")).online = false;
		connect(screen, "pc1", "4321");
		assertEquals(screen.getString(R.string.remote_unavailable_error), alertText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The chooser intent wraps the shared intent in EXTRA_INTENT, and that intent's text must
		// be the same notice.
		Intent shared = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(screen.getString(R.string.remote_unavailable_error), shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void emptyAccountAsksForNoCode()
	{
		((EditText) screen.findViewById(R.id.etAccount)).setText("");
		screen.findViewById(R.id.btnConnect).performClick();
		ShadowLooper.idleMainLooper();
		// The check happens before any request, so no event is recorded.
		assertEquals(screen.getString(R.string.acc_pwd_isempty), alertText());
		assertEquals(0, RemotePcStandIn.events().size());
	}
}
