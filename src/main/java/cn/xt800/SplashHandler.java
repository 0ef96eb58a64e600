/*
 * On message 1 it opens the intro while HELP_START is still true, the default until
 * IntroFinishTask clears it, or MainActivity otherwise, then fades across and finishes the splash.
 */
package cn.xt800;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler {

	/* 
	 * ui引用，跳转页面
	 */
	final Splash splash;

	SplashHandler(final Splash splash) {
		this.splash = splash;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			if (splash.getSharedPreferences("silent.preferences", Context.MODE_PRIVATE)
					.getBoolean("HELP_START", true)) {
				splash.activity.startActivity(new Intent(splash.activity,
						IntroduceActivity.class));
			} else {
				splash.activity.startActivity(new Intent(splash.activity,
						MainActivity.class));
			}
			// overridePendingTransition has to follow startActivity to apply to this switch.
			splash.activity.overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);

			splash.activity.finish();// 关闭欢迎画面
		} 
	}
}
