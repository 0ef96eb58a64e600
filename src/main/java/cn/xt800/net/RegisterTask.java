/*
 * Registers a new account off the UI thread. On success it restarts login and clears the device
 * groups, redrawing them when the roster screen's adapter exists. The registering flag is set in
 * the background step and cleared at the end of onPostExecute, which keeps startService from
 * launching a second registration meanwhile.
 */
package cn.xt800.net;

import android.os.AsyncTask;

import cn.xt800.DeviceGroupManager;
import cn.xt800.R;
import cn.xt800.RemoteApi;
import cn.xt800.RosterActivity;
import cn.xt800.XTApplication;

final class RegisterTask extends AsyncTask {
	
	final XTNetService service;

	RegisterTask(XTNetService xtnetservice) {
		service = xtnetservice;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		service.showTip(R.string.tips_regging);
        service.registering = true;
        return RemoteApi.register();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// RemoteApi.register must yield a non-null Boolean, or unboxing throws here.
		boolean reg = ((Boolean) result).booleanValue();
		if (reg) {
            service.startService();
            DeviceGroupManager.getInstance().clearDevices();
            if (RosterActivity.deviceAdapter != null){
				try {
					RosterActivity.showGroups();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        } else {
            XTApplication.postToUi(new RegisterErrorTask(this));
            service.showTip(R.string.tips_reg_error);
        }
        service.registering = false;
	}
}
