/*
 * Holds a shared set of listeners and, on dispatch, walks them, looking up each event's case
 * number in a lazily built table. An exception for one listener is logged and the loop moves on to
 * the next.
 */
package cn.xt800.dialog;

import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PropertyDispatcher {
	private static Set listeners = new CopyOnWriteArraySet();

	public static void dispatch(PropertyEvent event) {
		for (Object l : listeners) {
			try {
				switch (buildSwitchMap()[event.ordinal()]) {
				default:
					break;
				}
			} catch (Exception e) {
				Log.e("", e.toString());
			}
		}

	}
	
	/**
	 * Fills the ordinal-to-case table once (property_set gives 1, property_deleted gives 2) and
	 * caches it in switchMap; a constant that is missing at runtime is skipped by catching
	 * NoSuchFieldError.
	 */
	private static int[] buildSwitchMap() {
		int ai[] = switchMap;
		if (ai != null) {
			return ai;
		}
		ai = new int[PropertyEvent.values().length];
		try {
			ai[PropertyEvent.property_deleted.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			ai[PropertyEvent.property_set.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		return switchMap = ai;
	}

	private static int switchMap[];
	
}
