/*
 * Builds one SettingsStore when the class initializes and loads it at once.
 */
package cn.xt800.dialog;

/**
 * 默认的 init-on-demand 配置类。
 */
final class SettingsHolder {
static final SettingsStore store = new SettingsStore((byte) 0);

static {
	store.load();
}
}
