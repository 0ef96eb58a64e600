/*
 * Drives RemoteActivity through Robolectric after a full connect flow, then checks the lines
 * RemotePcStandIn records as sent to the PC. openRemoteScreen sets up the account, the device and
 * the connect screen, then opens the remote screen from the intent the connect screen started. The
 * gesture helpers (touch, secondFinger, twoFingerTap, swipe) dispatch raw MotionEvents to
 * remoteView and idle the main looper so delayed handling runs. sent and flags read
 * RemotePcStandIn.events() from the index mark onward, so each assertion sees only what the latest
 * action produced.
 */
package cn.xt800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import cn.xt800.dialog.XTUtils;
import cn.xt800.standin.RemotePcStandIn;
import cn.xt800.standin.ServiceStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Driving the PC from the remote screen, on the PC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest
{
	private ActivityController<ConnectActivity> connectScreen;
	private ActivityController<RemoteActivity> remoteScreen;
	private RemoteActivity remote;
	/**
	 * Index into RemotePcStandIn.events() where sent starts reading. JUnit makes a fresh instance
	 * for each test, so it starts at 0, and tests move it to the end of the list to ignore what
	 * earlier steps sent.
	 */
	private int mark;

	@Before
	public void openRemoteScreen()
	{
		ServiceStandIn.reset();
		RemotePcStandIn.reset();
		ServiceStandIn.addAccount("10001", "secret");
		ServiceStandIn.addDevice("10001", XTUtils.withDomain("pc1"), "Office", "", "4321");
		// The connect screen is kept in a field because its next started activity is the intent
		// that RemoteActivity is built from on the next line.
		connectScreen = Robolectric.buildActivity(ConnectActivity.class).setup();
		ConnectTest.connect(connectScreen.get(), "pc1", "4321");
		remoteScreen = Robolectric.buildActivity(RemoteActivity.class, shadowOf(connectScreen.get()).getNextStartedActivity()).setup();
		remote = remoteScreen.get();
		// A phone has been up for a while when the user first touches the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	@After
	public void tearDown()
	{
		// Pauses the remote screen before the connect screen that opened it, so each runs its
		// pause handling at the end of every test.
		remoteScreen.pause();
		connectScreen.pause();
	}

	/** What the app sent the PC since the last mark, of one kind. */
	private List<String> sent(String kind)
	{
		List<String> result = new ArrayList<String>();
		List<String> events = RemotePcStandIn.events();
		// Only events logged after mark are scanned, and kind is matched as a prefix, so "pointer"
		// keeps lines such as "pointer 40 30 1".
		for (String event : events.subList(mark, events.size()))
		{
			if (event.startsWith(kind))
			{
				result.add(event);
			}
		}
		return result;
	}

	private void touch(View view, float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart, with no move between them, is a plain
		// tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tapPressesAndReleasesAtTheCursor()
	{
		// The cursor sits at (40, 30) while the finger lands at (100, 100), so the expected events
		// show that the press and release go to the cursor, not to the touched point.
		remote.remoteView.cursorPosition.set(40, 30);
		touch(remote.remoteView, 100, 100);
		// Idling a second lets any tap handling the view runs with a delay finish before the
		// events are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList("pointer 40 30 1", "pointer 40 30 0"), sent("pointer"));
	}

	/** Two fingers at height y, the second 100 px right of the first, touching, moving or lifting (its pointer index is 1). */
	private static MotionEvent secondFinger(int action, float y)
	{
		// Pointer 0 keeps the default id 0 at x 100, and pointer 1 gets id 1 at x 200; both sit at
		// height y.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		at[0].x = 100;
		at[0].y = at[1].y = y;
		at[1].x = 200;
		long t = SystemClock.uptimeMillis();
		// Pointer index 1 is shifted into the action bits, so POINTER_DOWN and POINTER_UP name the
		// second finger. The arguments after the coords are meta state, button state, x and y
		// precision of 1, device id, edge flags, source and flags.
		return MotionEvent.obtain(t, t, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void twoFingerTapRightClicksLikeTheRightClickButton()
	{
		remote.remoteView.cursorPosition.set(40, 30);
		// The right-click button's own events are captured while mark is still 0, then mark moves
		// past them so sent sees only what the gesture sends. Both lists must match: a press with
		// flag 4 and a release with 0, at the cursor.
		remote.findViewById(R.id.client_button_mouse).performClick();
		List<String> button = sent("pointer");
		mark = RemotePcStandIn.events().size();

		twoFingerTap();
		assertEquals(Arrays.asList("pointer 40 30 4", "pointer 40 30 0"), button);
		assertEquals(button, sent("pointer"));
	}

	private void twoFingerTap()
	{
		long t = SystemClock.uptimeMillis();
		// The first finger goes down, the second joins and lifts, then the first lifts, all with
		// no movement between.
		remote.remoteView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		remote.remoteView.dispatchTouchEvent(secondFinger(MotionEvent.ACTION_POINTER_DOWN, 100));
		remote.remoteView.dispatchTouchEvent(secondFinger(MotionEvent.ACTION_POINTER_UP, 100));
		remote.remoteView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Two fingers down at fromY, moved together in 10 px steps 50 ms apart to toY, then lifted. */
	private void swipe(float fromY, float toY)
	{
		long t = SystemClock.uptimeMillis();
		remote.remoteView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		remote.remoteView.dispatchTouchEvent(secondFinger(MotionEvent.ACTION_POINTER_DOWN, fromY));
		// The loop stops only when y equals toY exactly, so toY − fromY must be a multiple of 10.
		// For swipe(100, 70) it sends moves at 90, 80 and 70, each after 50 ms of idle time.
		for (float y = fromY; y != toY;)
		{
			y += Math.signum(toY - fromY) * 10;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			remote.remoteView.dispatchTouchEvent(secondFinger(MotionEvent.ACTION_MOVE, y));
		}
		remote.remoteView.dispatchTouchEvent(secondFinger(MotionEvent.ACTION_POINTER_UP, toY));
		// The final up keeps the gesture's down time t with the current event time, because the
		// clock has moved on during the moves.
		remote.remoteView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, toY, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The button and wheel flags of the pointer events sent since the last mark, then a new mark. */
	private List<String> flags()
	{
		List<String> flags = new ArrayList<String>();
		for (String event : sent("pointer"))
			flags.add(event.substring(event.lastIndexOf(' ') + 1));
		mark = RemotePcStandIn.events().size();
		return flags;
	}

	@Test
	public void scrollsAndDragsLeaveNoWheelOrButtonDownForTheNextGesture()
	{
		// Each 10 px step of a two-finger swipe yields one wheel press and release. Three steps up
		// give 8 then 0 three times, and three steps down give 16 then 0. A tap after them must
		// give only 1 and 0, so no wheel flag stays held.
		swipe(100, 70);
		assertEquals(Arrays.asList("8", "0", "8", "0", "8", "0"), flags());
		swipe(20, 50); // starts above where the last one ended
		assertEquals(Arrays.asList("16", "0", "16", "0", "16", "0"), flags());
		touch(remote.remoteView, 100, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList("1", "0"), flags());

		// a double tap held and dragged
		touch(remote.remoteView, 100, 100);
		// The second down comes 100 ms after the first tap, is held 250 ms, then moves 20 px and
		// lifts. The whole double tap must yield one press and one release, and the two-finger tap
		// after it a clean 4 and 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		remote.remoteView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		remote.remoteView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 120, 120, 0));
		remote.remoteView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 120, 120, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList("1", "0"), flags());
		twoFingerTap();
		assertEquals(Arrays.asList("4", "0"), flags());
	}

	@Test
	public void specialKeyThenCtrlAltDelReachThePcInOrder()
	{
		remote.findViewById(R.id.client_button_keyboard).performClick();
		remote.findViewById(R.id.extraKeyboard_Keyboard).performClick();
		SpecialKeyboard keyboard = (SpecialKeyboard) remote.findViewById(R.id.specialKeyboard);
		assertEquals(View.VISIBLE, keyboard.getVisibility());
		mark = RemotePcStandIn.events().size();

		// Keys are found by code on the keyboard in use. A key's x and y are relative to the
		// keyboard's content, so the top padding is added to hit the key's centre.
		for (Keyboard.Key key : keyboard.getKeyboard().getKeys())
		{
			if (key.codes[0] == 206) // Esc
			{
				touch(keyboard, key.x + key.width / 2, keyboard.getPaddingTop() + key.y + key.height / 2);
			}
		}
		remote.findViewById(R.id.client_button_settings).performClick();
		ListView menu = (ListView) remote.settingsPopup.getContentView().findViewById(R.id.sdcard_click_listviews);
		// The first entry of the remote settings menu sends the key combination. The expected list
		// shows the single key pressed and released first, then three keys pressed in order and
		// released in reverse.
		menu.performItemClick(menu.getChildAt(0), 0, 0);

		assertEquals(Arrays.asList("key 65307 1", "key 65307 0", "key 65507 1", "key 65513 1",
				"key 65535 1", "key 65535 0", "key 65513 0", "key 65507 0"), sent("key"));
	}

	@Test
	public void zoomBarChangesTheScale()
	{
		remote.findViewById(R.id.client_button_zoom).performClick();
		SeekBar bar = (SeekBar) remote.findViewById(R.id.zoomBar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The user drags the bar to its end and lets go.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		// Progress equal to the zoomBar_ProgressSteps resource is the end of the bar, which must
		// give a scale of 2.0.
		listener.onProgressChanged(bar, remote.getResources().getInteger(R.integer.zoomBar_ProgressSteps), true);
		listener.onStopTrackingTouch(bar);
		assertEquals(2.0f, remote.remoteView.scale, 0.001f);
	}

	@Test
	public void closeAsksThenDisconnectsAndReturnsToMain()
	{
		remote.findViewById(R.id.client_button_close).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the confirm click left queued on the main looper before the test
		// checks that the last recorded event is the disconnect.
		ShadowLooper.idleMainLooper();

		List<String> events = RemotePcStandIn.events();
		assertEquals("disconnect", events.get(events.size() - 1));
		assertEquals(MainActivity.class.getName(), shadowOf(remote).getNextStartedActivity().getComponent().getClassName());
		assertTrue(remote.isFinishing());
	}
}
