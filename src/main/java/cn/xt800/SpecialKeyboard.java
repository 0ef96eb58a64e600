/*
 * Builds a platform KeyboardView whose keys come from the special_keyboard XML layout and whose
 * key events go to a new SpecialKeyboardListener. Inflating the view from a layout is all the
 * remote screen needs to do.
 */
package cn.xt800;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The remote screen's keyboard of function, navigation and editing keys. Its keys send through
 * SpecialKeyboardListener.
 */
public class SpecialKeyboard extends KeyboardView
{
	public SpecialKeyboard(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setKeyboard(new Keyboard(context, R.xml.special_keyboard));
		setOnKeyboardActionListener(new SpecialKeyboardListener());
	}
}
