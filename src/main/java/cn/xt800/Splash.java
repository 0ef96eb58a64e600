/*
 * Shows the app icon as the entire layout, with no layout file, and schedules message 1 on a
 * SplashHandler DELAY ms later. The handler does the navigation, and the activity field is kept
 * for it.
 */
package cn.xt800;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The launcher screen. After a short pause SplashHandler (message 1) opens the intro on the first
 * start, else the main screen, and finishes this one.
 */
public class Splash extends BaseActivity
{
	/** How long the splash stays, in ms. */
	static final long DELAY = 1500L;

	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ImageView logo = new ImageView(this);
		logo.setImageResource(getApplicationInfo().icon);
		setContentView(logo);
		activity = this;
		new SplashHandler(this).sendEmptyMessageDelayed(1, DELAY);
	}
}
