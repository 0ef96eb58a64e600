package cn.xt800.net;

import cn.xt800.R;
import cn.xt800.XTApplication;
import cn.xt800.XTService;

/**
 * Turns login status changes into tips. A logout with RESULT_BAD_PASSWORD also posts AutoLoginTask.
 */
final class ServiceStatusListener implements ServiceStatusCallback {
	final XTNetService service;
	
	ServiceStatusListener(XTNetService xtnetservice) {
		service = xtnetservice;
	}

	@Override
	public final void onStatusChanged(int nStatus, int nResult) {
		// Set on every status change, whatever the status.
		XTService.statusReported = true;
		if (nStatus == XTService.STATE_LOGGED_IN) {
			service.showTip(R.string.tips_online);
			
		} else if (nStatus == XTService.STATE_LOGGED_OUT) {
		    if (nResult == XTService.RESULT_BAD_PASSWORD) {

		    	// Posted to the UI thread because AutoLoginTask builds a dialog.
		    	XTApplication.postToUi(new AutoLoginTask(this));
		    	
		        service.showTip(R.string.acc_pwd_iserror);
		    } else {
	            // other error, show need to login
	            service.showTip(R.string.tips_offline);
			}
		}
	}
}
