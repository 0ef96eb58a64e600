/*
 * Android service that keeps XTService logged in as connectivity changes. onCreate initializes
 * XTService, publishes the instance, and subscribes to network and status notifications; onDestroy
 * logs out and unsubscribes. startService is reached from onStart, from reconnection, from
 * registration and from the login dialogs. Depending on the stored identity, it logs in with the
 * saved uid, asks for credentials, or registers a new account. Tips reach the connect screen
 * through showTip.
 */
package cn.xt800.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.xt800.ConnectActivity;
import cn.xt800.R;
import cn.xt800.XTApplication;
import cn.xt800.XTService;
import cn.xt800.dialog.Settings;

public class XTNetService extends Service implements NetworkStateListener {
	private static XTNetService instance = null;
	/**
	 * Shared with AutoLoginTask, which uses it to avoid stacking login-error dialogs.
	 */
	public static AlertDialog loginErrorDialog = null;
	
	public static XTNetService getInstance() {
		return instance;
	}

	public XTNetService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.d("XTNetService", "onCreate!");
		instance = this;
		XTService.getInstance().Init(XTService.MODE_0);
		NetworkStateNotifier.addListener(this);
		ServiceStatusHub.addCallback(statusListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("XTNetService", "onDestroy...");
		stopService();
		NetworkStateNotifier.removeListener(this);
		ServiceStatusHub.removeCallback(statusListener);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d("XTNetService", "onStart...");
		// EVENT_LOGGED_IN shows the online tip, and EVENT_1 or EVENT_2 the logging tip. EVENT_OFFLINE
		// or EVENT_5 tries a login when the network is up. Any other state does nothing.
		int state = XTService.getInstance().GetLoginState();
		if(state == XTService.EVENT_LOGGED_IN) {
			Log.d("XTNetService", "E_LOGINED");
	        showTip(R.string.tips_online);
		} else if(state == XTService.EVENT_1 || state == XTService.EVENT_2) {
			Log.d("XTNetService", "E_LOGINING");
	        showTip(R.string.tips_logging);
		} else if(state == XTService.EVENT_OFFLINE 
				|| state == XTService.EVENT_5) {
	        XTApplication.getInstance().getNetworkMonitor();
	        if(NetworkMonitor.isNetworkConnected()) {
	            Log.d("XTNetService", "offline, do login...");
				startService();
	        } else {
	        	// show net disconnected
	            Log.d("XTNetService", "tips_net_disconnected");
				showTip(R.string.tips_net_disconnected);
	        }
		}
	}

	final void startService() {
		Log.d("XTNetService", "startService...");
		XTApplication.getInstance().getNetworkMonitor();
        // Without a network only a tip is shown; onConnected calls this method again once a
        // CONNECTED broadcast arrives.
        if (!NetworkMonitor.isNetworkConnected()) {
            Log.d("XTNetService", "Network is disConnected!");
			showTip(R.string.tips_net_disconnected);
            return;
        }
        int state = XTService.getInstance().GetLoginState();
        if(state == XTService.EVENT_LOGGED_IN
        		|| state == XTService.EVENT_1
        		|| state == XTService.EVENT_2) {
            // login finished or login progress
            // final so do logout first.
            Log.d("XTNetService", "is's logging/logined, do logout.");
			XTService.getInstance().Logout();
            // Blocks the calling thread for 2000 ms after the logout, before login or registration
            // begins. Callers include onConnected and RegisterTask.onPostExecute.
            SystemClock.sleep(2000);
        }
        String uid = Settings.getOrDefault("identity.uid", "");
        // With no stored uid, enterprise builds ask the user for credentials, while others
        // register an account unless a RegisterTask is already running. RegisterTask calls this
        // method again on success.
        if (TextUtils.isEmpty(uid)) {
            if (XTApplication.getInstance().isEnterprise()) {
                showLoginDialog();
            } else if (!registering) {
                new RegisterTask(this).execute(new String[0]);
            }
        } else {
            Log.d("XTNetService", "tips_logging");
			XTService.getInstance().login();
        }
	}

	private static void stopService() {
		Log.d("XTNetService", "stopService...");
		// Logs out only when XTService reports a logged-in session. This runs on network loss and
		// on destroy.
		if(XTService.loggedIn) {
			XTService.getInstance().logout();
		}
	}

	/**
	 * True while a RegisterTask is running; RegisterTask sets and clears it itself.
	 */
	boolean registering = false;

	/**
	 * Captures the current connect screen now and posts the update to the UI thread, which lets
	 * RegisterTask call this from its background thread.
	 */
	public final void showTip(int tipResId) {
		ConnectActivity ca = XTApplication.getInstance().getConnectActivity();
		XTApplication.postToUi(new ConnectTipTask(this, ca, tipResId));
	}

	public final void showLoginDialog() {
        // Only one credential dialog at a time, since both LoginOkListener and startService can
        // request it.
        if (loginDialog != null && loginDialog.isShowing()) {
            Log.d("XT800", "Login dialog is open, ignored.");
            return;
        }

        Activity context = XTApplication.getInstance().getCurrentActivity();
        if (context == null) {
            Log.d("XT800", "Show login dialog failed, context is null...");
            return;
        }
        
        // The layout is inflated with the service context, while the dialog itself is built on the
        // activity.
        LayoutInflater factory = LayoutInflater.from(this);
        final View loginView = factory.inflate(R.layout.login_dialog, null);
        final EditText etAccount = (EditText) loginView.findViewById(R.id.etAccount);
        // Prefills the stored uid and places the cursor after its last character; for example, a
        // 6-character uid gets selection index 6.
        if (!TextUtils.isEmpty(Settings.getOrDefault("identity.uid", ""))) {
        	etAccount.setText(Settings.getOrDefault("identity.uid", ""));
        	etAccount.setSelection(Settings.getOrDefault("identity.uid", "").length());
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        loginDialog = dialog.setTitle(R.string.login_title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(loginView)
                .setPositiveButton(R.string.login_btn_ok,
                        new LoginClickListener(this, etAccount, loginView))
                .setNegativeButton(R.string.btn_cancel,
                        new CancelClickListener(this))
                .show();		
	}
	
	/**
	 * Last credential dialog built by showLoginDialog, used to refuse a second one while it is
	 * showing.
	 */
	AlertDialog loginDialog = null;
	/**
	 * Fallback identity: LoginClickListener stores the previous uid and password here before
	 * saving new ones, and AutoLoginTask restores and clears them after a bad-password logout.
	 */
	String pendingUid = null;
	String pendingPwd = null;
	
	@Override
	public void onConnected() {
		showTip(R.string.tips_net_connected);
		startService();
	}

	@Override
	public void onDisconnected() {
		showTip(R.string.tips_net_disconnected);
		stopService();
	}
	
	/**
	 * Created with the instance, so onCreate and onDestroy add and remove the same callback
	 * object.
	 */
	ServiceStatusCallback statusListener = new ServiceStatusListener(this);
}
