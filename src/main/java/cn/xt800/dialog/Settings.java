/*
 * Static access to settings. Key reads and writes go through a SettingsStore fetched lazily on
 * first use, with typed readers for ints and booleans layered over get. A data directory under
 * external storage is also created on demand and cached.
 */
package cn.xt800.dialog;

import java.io.File;

/**
 * 配置。
 */
public final class Settings {

public static String domain = "chat.example";

public static String appPrefix = "xt_a";

private static String dataDir;

private static SettingsStore store = null;

/**
 * On first call, creates XT800 under the storage path if absent, then caches its path for later
 * calls.
 */
public static String getDataDir() {
	if (dataDir == null) {
		final File dir = new File(XTUtils.getSdCardPath(), "XT800");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		dataDir = dir.getPath();
	}
	return dataDir;
}

public static String get(final String key) {
	if (store == null) {
		store = SettingsStore.getInstance();
	}
	return store.get(key);
}

public static String getOrDefault(final String key,
		final String defaultValue) {
	if (store == null) {
		store = SettingsStore.getInstance();
	}
	final String value = store.get(key);
	return value != null ? value : defaultValue;
}

/**
 * A missing or non-numeric value gives 0, e.g. "12a" fails parsing and returns 0.
 */
public static int getInt(final String key) {
	final String value = get(key);
	if (value != null) {
		try {
			return Integer.parseInt(value);
		} catch (final NumberFormatException e) {
		}
	}
	return 0;
}

public static void put(final String key, final String value) {
	if (store == null) {
		store = SettingsStore.getInstance();
	}
	store.put(key, value);
}

/**
 * True only for "true" in any letter case; a missing key gives null and so false.
 */
public static boolean getBoolean(final String key) {
	return Boolean.valueOf(get(key));
}

}
