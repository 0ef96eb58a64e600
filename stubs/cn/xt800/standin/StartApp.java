/*
 * README's start command: starts the app under Robolectric (its host here) from the manifest's
 * launcher activity, with the stand-ins of this folder, and prints each screen it reaches. The
 * first start walks the intro's pages to the main screen; a second start follows.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package cn.xt800.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import cn.xt800.R;
import cn.xt800.XTApplication;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		ServiceStandIn.pointApp(RuntimeEnvironment.getApplication());
		for (int run = 1; run <= 2; run++)
		{
			System.out.println("== start " + run);
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity screen = show(launch);
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			screen = show(shadowOf(screen).getNextStartedActivity());
			Button next = (Button) screen.findViewById(R.id.next_help);
			while (next != null && shadowOf(screen).getNextStartedActivity() == null)
			{
				System.out.println("   page button: " + next.getText());
				next.performClick();
				ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
				Intent after = shadowOf(screen).peekNextStartedActivity();
				if (after != null)
				{
					screen = show(after);
					break;
				}
			}
			TabHost tabs = XTApplication.getInstance().getTabHost();
			for (int i = 0; tabs != null; i++)
			{
				TabHost.TabSpec tab;
				try
				{
					tabs.setCurrentTab(i);
					tab = shadowOf(tabs).getCurrentTabSpec();
				}
				catch (IndexOutOfBoundsException e)
				{
					break;
				}
				System.out.println("   tab " + i + ": " + ((TextView) shadowOf(tab).getIndicatorAsView().findViewById(R.id.tvTab)).getText()
						+ " -> " + shadowOf(tab).getContentAsIntent().getComponent().getShortClassName());
			}
		}
	}

	private static Activity show(Intent intent) throws Exception
	{
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("screen: " + type.getSimpleName() + " (" + activity.getTitle() + ")");
		return activity;
	}
}
