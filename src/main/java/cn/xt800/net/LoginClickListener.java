/*
 * OK-button handler of the login dialog. It checks the typed account and password, and keeps the
 * dialog open when either is empty. Otherwise it saves the new identity and restarts login. Before
 * saving, it parks the previously stored uid and password in the service's pending fields, so
 * AutoLoginTask can restore them if the new login ends with a bad password.
 */
package cn.xt800.net;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.xt800.IdentityPrefs;
import cn.xt800.R;
import cn.xt800.XTApplication;
import cn.xt800.dialog.Settings;

import java.lang.reflect.Field;

final class LoginClickListener implements DialogInterface.OnClickListener {
	final XTNetService service;
	private final EditText accountInput;
	private final View dialogView;

	LoginClickListener(XTNetService xtnetservice, EditText edittext, View view) {
		service = xtnetservice;
		accountInput = edittext;
		dialogView = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		try {
			// mShowing decides whether the dialog closes after this click
			Class<?> superclass = dialog.getClass().getSuperclass();
			Field mShowing = superclass
					.getDeclaredField("mShowing");
			mShowing.setAccessible(true);
			String uid = accountInput.getText().toString();
			String pwd = ((EditText) dialogView.findViewById(R.id.etPassword))
					.getText().toString();
			// With an empty account or password, the toast is posted to the UI thread and the
			// dialog is kept up for correction.
			if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(pwd)) {
				
				XTApplication.postToUi(new PasswordEmptyTask(this));
				
				mShowing.set(dialog, false);
			} else {
				// The old identity must be read before saveIdentity overwrites it below.
				service.pendingUid = Settings.getOrDefault("identity.uid", "");
				service.pendingPwd = Settings.getOrDefault("identity.pwd", "");
				IdentityPrefs.saveIdentity("", uid, pwd);
				Log.d("XTNetService", "do loging uid:" + uid);
				service.startService();
				mShowing.set(dialog, true);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
