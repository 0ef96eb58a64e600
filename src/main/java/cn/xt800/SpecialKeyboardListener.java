/*
 * Forwards special keyboard presses to XTService as key events, state 1 on press and 0 on release,
 * with keyCodeMap translating each code. Codes missing from the map are only logged; onKey, text
 * and swipes are ignored.
 */
package cn.xt800;

import android.inputmethodservice.KeyboardView;
import android.util.Log;

import cn.xt800.dialog.XTUtils;

public final class SpecialKeyboardListener implements
		KeyboardView.OnKeyboardActionListener {

	@Override
	public final void onKey(final int primaryCode, final int keyCodes[]) {
	}

	@Override
	public final void onPress(final int primaryCode) {
		Log.d("SpecialOnKeyboardAction", "onPress: " + primaryCode);
		if (XTUtils.keyCodeMap.containsKey(primaryCode)) {
			XTService.getInstance().sendKeyEvent(XTUtils.keyCodeMap.get(primaryCode), 1);
		}
	}

	@Override
	public final void onRelease(final int primaryCode) {
		Log.d("SpecialOnKeyboardAction", "onRelease: " + primaryCode);
		if (XTUtils.keyCodeMap.containsKey(primaryCode)) {
			XTService.getInstance().sendKeyEvent(XTUtils.keyCodeMap.get(primaryCode), 0);
		}
	}

	@Override
	public final void onText(final CharSequence sequence) {
	}

	@Override
	public final void swipeDown() {
	}

	@Override
	public final void swipeLeft() {
	}

	@Override
	public final void swipeRight() {
	}

	@Override
	public final void swipeUp() {
	}
}
