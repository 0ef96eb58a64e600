/*
 * Shows a screen that starts and stops the local server run by LocalServerManager and displays its
 * state and this device's IPv4 address. A button tap checks connectivity, then calls startServer
 * or stopServer and shows an indeterminate progress dialog. Broadcasts with the
 * cn.xt800.ACTIVITY_UPDATE action reach ServerStateReceiver, and network changes reach onConnected
 * and onDisconnected, which redraw the UI from LocalServerManager.isServerRunning.
 */
package cn.xt800;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Timer;

import cn.xt800.dialog.XTUtils;
import cn.xt800.net.NetworkMonitor;
import cn.xt800.net.NetworkStateListener;
import cn.xt800.net.NetworkStateNotifier;
import org.apache.http.conn.util.InetAddressUtils;

public class LocalServerActivity extends BaseActivity implements NetworkStateListener{
	static String logTag = "LocalServerActivity";
	
	/**
	 * Public and assigned only in onBtnClick, so it is null before the first tap; each tap
	 * replaces it with a new dialog.
	 */
	public ProgressDialog progressDialog;
	
	private TextView tipsView;
	private TextView addressView;
	private Button startButton;
	private ServerStateReceiver stateReceiver;
	
	public static void log(String message) {
		Log.v(logTag, message);
	}
	
	/**
	 * Reports true when an su binary exists in /system/bin or /system/xbin; an exception from the
	 * file check leaves the result false.
	 */
	public static boolean isRooted() {
		boolean rooted = false;
		// check whether the su binary is present
		try {
			if (!new File("/system/bin/su").exists() && !new File("/system/xbin/su").exists()) {
				return rooted;
			}
			rooted = true;
		} catch (Exception e1) {
			// ignore
		}
		return rooted;
	}

	/**
	 * Walks the network interfaces and returns the first non-loopback address whose text form is
	 * IPv4, so IPv6 addresses are skipped; it returns an empty string when none is found or
	 * listing interfaces throws.
	 */
	private static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLoopbackAddress()) {
                    	String ip = inetAddress.getHostAddress();
                    	if (InetAddressUtils.isIPv4Address(ip)){
                    		return ip;
                    	}
                    }
                }
            }
        } catch (SocketException ex) {
        	log(ex.toString());
        }
        return "";
    }
	
	/**
	 * Must run after onCreate has bound the three views, or it dereferences null fields.
	 */
	public final void updateUi(boolean isRunning){
		if (isRunning){
			tipsView.setText(this.getResources().getString(R.string.Server_Running_tips));
			addressView.setText(getLocalIpAddress());
			startButton.setText(this.getResources().getString(R.string.Server_Stop));
		}
		else{
			tipsView.setText(this.getResources().getString(R.string.Server_stopping_tips));
			addressView.setText("-.-.-.-");
			startButton.setText(this.getResources().getString(R.string.Server_Run));
		}
	}
	
	public final void startServer(){
		LocalServerManager.getInstance().start();
		// Each call creates a fresh Timer and schedules a timeout task holding this activity after
		// 5 seconds; stopServer uses 4 seconds.
		new Timer().schedule(new ServerStartTimeoutTask(this), 5000L);
	}
	public final void stopServer(){
		LocalServerManager.getInstance().stop();
		new Timer().schedule(new ServerStopTimeoutTask(this), 4000L);
	}

	@Override
	public final void onConnected() {
		updateUi(LocalServerManager.isServerRunning());
	}
	
	@Override
	public final void onDisconnected() {
		updateUi(LocalServerManager.isServerRunning());
	}	
	
	public void onBtnClick(View v){
		XTApplication.getInstance().getNetworkMonitor();
		// Without a network connection an error dialog is shown and neither the server nor the
		// progress dialog is touched.
		if (!NetworkMonitor.isNetworkConnected()) {
			XTUtils.showErrorDialog(R.string.tips_net_disconnected);
			return;
		}
		
		String msg = "";
		// The running flag picks both message and action: a running server gets the stopping text
		// and is stopped, otherwise it is started.
		if (LocalServerManager.isServerRunning()){
			msg = this.getResources().getString(R.string.Server_stopping)+"...";
			stopServer();
		} else {
			msg = this.getResources().getString(R.string.Server_Running)+"...";
			startServer();
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(true);
		progressDialog.setOnCancelListener(new LocalServerCancelListener(this));
		progressDialog.show();		
	}
	
	/** 事件处理函数—— Activity第一次启动时调用该方法 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.setContentView(R.layout.localserver);
    	
    	tipsView = (TextView)this.findViewById(R.id.tvLocalServerTips);
    	addressView = (TextView)this.findViewById(R.id.tvAddress);
    	startButton = (Button)this.findViewById(R.id.btnStart);
    	
    	//restore the status according to running status
    	updateUi(LocalServerManager.isServerRunning()); 
    	stateReceiver = new ServerStateReceiver(this);
    	registerReceiver(stateReceiver, new IntentFilter("cn.xt800.ACTIVITY_UPDATE"), RECEIVER_NOT_EXPORTED);
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(logTag, "onDestroy...");
		NetworkStateNotifier.removeListener(this);
		unregisterReceiver(stateReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
    protected void onResume() {
		super.onResume();
        NetworkStateNotifier.addListener(this);
        // Starts LocalServerManager as a service on every resume, before the user taps the button.
        startService(new Intent(this, LocalServerManager.class));
    }

	@Override
	protected void onStart() {
		super.onStart();
	}
}
