/*
 * Fills the about page's version label with the app's version name, formatted through the
 * about_version string.
 */
package cn.xt800;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The about page (the fourth tab of MainActivity and its menu item): name and version.
 */
public class AboutActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById can find tvVersion.
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.tvVersion)).setText(getString(R.string.about_version, XTApplication.getInstance().getVersionName()));
	}
}
