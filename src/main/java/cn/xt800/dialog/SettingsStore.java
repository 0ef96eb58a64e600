/*
 * Reads and writes strings through SharedPreferences, fetched from XTApplication on every call, so
 * the store holds no state of its own. The single instance comes from SettingsHolder.store.
 */
package cn.xt800.dialog;

import android.content.Context;
import android.content.SharedPreferences;

import cn.xt800.XTApplication;

/**
 * The persistent key/value store behind Settings: string values in the application's
 * "settings" preferences file, so they survive a new instance and a restart.
 */
public final class SettingsStore {

private static final String FILE_NAME = "settings";

SettingsStore(final byte unused) {
}

public static SettingsStore getInstance() {
	return SettingsHolder.store;
}

private static SharedPreferences preferences() {
	// Needs XTApplication.getInstance() to be set, so it only works after the application's
	// onCreate.
	return XTApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
}

/**
 * Opens the preferences file, which starts reading it from disk.
 */
final void load() {
	// The result is ignored; the call only starts the file loading early.
	preferences();
}

/**
 * Returns null for a missing key.
 */
public String get(final String key) {
	return preferences().getString(key, null);
}

public void put(final String key, final String value) {
	// commit writes synchronously, so the value is on disk when put returns.
	preferences().edit().putString(key, value).commit();
}

}
