/*
 * Gives every screen a shared field for its settings popup and a no-op menu hook that subclasses
 * override to act on entries.
 */
package cn.xt800;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * The base of the app's screens. A screen that shows a drop-down settings menu keeps it in
 * settingsPopup and handles the chosen entry in handleMenuItem (see DropdownItemClickListener).
 */
public class BaseActivity extends Activity
{
	PopupWindow settingsPopup;

	/** Handles the entry at this position of the settings menu; screens without one ignore it. */
	void handleMenuItem(int position)
	{
	}
}
