/*
 * Closes the intro screen; when no RemoteActivity is open it first starts MainActivity and stores
 * HELP_START false, so SplashHandler goes straight to MainActivity next launch.
 */
package cn.xt800;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

final class IntroFinishTask implements Runnable {

	IntroFinishTask(){
	}

	@Override
	public void run() {
		if (RemoteActivity.instance == null) {
			final Intent intent = new Intent(XTApplication.getInstance()
					.getCurrentActivity(), MainActivity.class);
			XTApplication.getInstance().getCurrentActivity()
					.startActivity(intent);
			final SharedPreferences.Editor editor = XTApplication.getInstance()
					.getCurrentActivity()
					.getSharedPreferences("silent.preferences", Context.MODE_PRIVATE).edit();
			editor.putBoolean("HELP_START", false);
			// commit writes the flag synchronously before the intro finishes.
			editor.commit();
		}

		IntroduceActivity.instance.finish();
	}
}
