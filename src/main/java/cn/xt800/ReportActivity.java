/*
 * Shows the crash report stored under CRASH_REPORT. Either button clears the crash flag and closes
 * the screen; the send button first passes the report as plain text to an app the user picks. A
 * missing report shows and sends as empty text.
 */
package cn.xt800;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.xt800.dialog.Settings;

/**
 * Opened while IS_CRASH is set (see CrashHandler): shows the report of the last crash and offers
 * to send it. Either answer clears IS_CRASH.
 */
public class ReportActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		((TextView) findViewById(R.id.tvReport)).setText(Settings.getOrDefault("CRASH_REPORT", ""));
	}

	public void onReportClick(View v)
	{
		// Cleared before the branch, so both buttons count as an answer and the report is not
		// offered again for the same crash.
		Settings.put("IS_CRASH", "false");
		if (v.getId() == R.id.btnSendReport)
		{
			Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.report_subject))
					.putExtra(Intent.EXTRA_TEXT, Settings.getOrDefault("CRASH_REPORT", ""));
			startActivity(Intent.createChooser(send, getString(R.string.report_send)));
		}
		// The screen closes whichever button was used; the chooser is its own activity and stays
		// open.
		finish();
	}
}
