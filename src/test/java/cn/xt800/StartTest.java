/*
 * Walks the launch path. Splash hands off after its delay, IntroduceActivity pages through on a
 * first start, and MainActivity opens with its four tabs. afterSplash moves the main looper clock
 * to just before and then just after Splash.DELAY, and returns the intent Splash started.
 * assertMainScreen builds MainActivity from that intent and checks every tab. The HELP_START flag
 * in "silent.preferences" selects the route: left unset, the intro comes first; set to false, the
 * main screen comes directly. waitFor is shared with SignInTest.
 */
package cn.xt800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The launcher, the intro on the first start, the main screen with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	/**
	 * Both idles advance the paused main looper's clock and run only the tasks due by then.
	 * Stopping 100 ms short of DELAY proves that nothing happens early; the further 200 ms lands
	 * 100 ms past DELAY, where Splash must be finishing.
	 */
	private static Intent afterSplash()
	{
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// SplashHandler moves on only after the splash pause
		ShadowLooper.idleMainLooper(Splash.DELAY - 100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertFalse(splash.isFinishing());
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	/**
	 * titles and screens are parallel arrays, so index i pairs a tab title with the activity class
	 * its tab must open.
	 */
	private static void assertMainScreen(Intent intent)
	{
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		TabHost tabs = XTApplication.getInstance().getTabHost();
		assertEquals(0, tabs.getCurrentTab());
		int[] titles = { R.string.main_tab_remote, R.string.main_tab_history, R.string.main_tab_roster, R.string.main_tab_about };
		Class<?>[] screens = { ConnectActivity.class, HistoryActivity.class, RosterActivity.class, AboutActivity.class };
		for (int i = 0; i < 4; i++)
		{
			// Each tab spec is found by a tag equal to its title string. The test then checks that
			// its indicator's tvTab shows that title and that its content intent targets the
			// paired class.
			TabHost.TabSpec tab = shadowOf(tabs).getSpecByTag(main.getString(titles[i]));
			TextView indicator = (TextView) shadowOf(tab).getIndicatorAsView().findViewById(R.id.tvTab);
			assertEquals(main.getString(titles[i]), indicator.getText().toString());
			assertEquals(screens[i].getName(), shadowOf(tab).getContentAsIntent().getComponent().getClassName());
		}
	}

	/**
	 * With HELP_START unset, Splash must start IntroduceActivity.
	 */
	@Test
	public void firstStartShowsIntroThenMain()
	{
		Intent intent = afterSplash();
		assertEquals(IntroduceActivity.class.getName(), intent.getComponent().getClassName());
		IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		Button next = (Button) intro.findViewById(R.id.next_help);
		assertEquals(intro.getString(R.string.next_tips), next.getText().toString());
		assertTrue(SlidingSwitcherView.pageCount > 1);
		// The loop clicks pageCount - 1 times, and pageIndex rises by one per click. With
		// pageCount 3, click 1 gives index 1 with the next_tips label, and click 2 gives index 2
		// == pageCount - 1 with the finish_tips label.
		for (int page = 1; page < SlidingSwitcherView.pageCount; page++)
		{
			next.performClick();
			assertEquals(page, SlidingSwitcherView.pageIndex);
			int label = page == SlidingSwitcherView.pageCount - 1 ? R.string.finish_tips : R.string.next_tips;
			assertEquals(intro.getString(label), next.getText().toString());
			// the row slides until this page is in view
			int target = -page * SlidingSwitcherView.pageWidth;
			waitFor(() -> SlidingSwitcherView.pageParams.leftMargin == target);
		}
		assertEquals(intro.getString(R.string.finish_tips), next.getText().toString());
		// No activity may start while paging; only the click on the last page moves on.
		assertTrue(shadowOf(intro).getNextStartedActivity() == null);

		// The finish click must finish the intro, store HELP_START as false so later starts skip
		// it, and start the main screen.
		next.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(intro.isFinishing());
		SharedPreferences prefs = intro.getSharedPreferences("silent.preferences", 0);
		assertFalse(prefs.getBoolean("HELP_START", true));
		assertMainScreen(shadowOf(intro).getNextStartedActivity());
	}

	@Test
	public void laterStartGoesStraightToMain()
	{
		// commit writes synchronously, so the flag is in place before Splash starts.
		XTApplication.getInstance().getSharedPreferences("silent.preferences", 0).edit().putBoolean("HELP_START", false).commit();
		assertMainScreen(afterSplash());
	}

	/**
	 * Polls until the condition holds, failing with "timed out" after 10 s of wall-clock time.
	 * Each round runs the queued main-looper tasks, which other threads may have posted, then
	 * sleeps 10 ms to let those threads progress.
	 */
	static void waitFor(java.util.function.BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				// An interrupt fails the test instead of being swallowed and looping again.
				throw new AssertionError(e);
			}
		}
	}
}
