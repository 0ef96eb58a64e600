/*
 * Saves an uncaught exception's stack trace as text in Settings, then lets the crash go on.
 */
package cn.xt800;

import java.io.PrintWriter;
import java.io.StringWriter;

import cn.xt800.dialog.Settings;

/**
 * Records an uncaught exception (IS_CRASH and CRASH_REPORT), so that the next start opens
 * ReportActivity, then hands it on to the handler that was there before.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler
{
	/**
	 * The default handler at construction time; creating this one before it is installed keeps the
	 * chain going to the earlier handler rather than back to itself.
	 */
	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	public final void uncaughtException(Thread thread, Throwable error)
	{
		StringWriter report = new StringWriter();
		error.printStackTrace(new PrintWriter(report));
		Settings.put("CRASH_REPORT", report.toString());
		Settings.put("IS_CRASH", "true");
		if (previous != null)
		{
			previous.uncaughtException(thread, error);
		}
	}
}
