/*
 * Static helpers for the app's UI and text handling. Dialogs check the application's current
 * activity and skip showing when it is null or finishing; toasts and alerts are posted to the UI
 * thread through runnables. It also builds notifications, validates IPv4 text with an optional
 * port, lazily caches the external storage path, and transforms strings by encoding, passing
 * through or XOR.
 */
package cn.xt800.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import cn.xt800.R;
import cn.xt800.XTApplication;
import cn.xt800.XTService;

import java.util.HashMap;

public final class XTUtils {
/**
 * Filled lazily by getSdCardPath and reused afterwards.
 */
public static String sdCardPath;

/**
 * Lookups need Integer keys because the map was filled with autoboxed ints.
 */
public final static HashMap<Integer, Integer> keyCodeMap = new KeyCodeMap();

public static String getSdCardPath() {
	if (sdCardPath == null) {
		sdCardPath = Environment.getExternalStorageDirectory().getPath();
	}
	return sdCardPath;
}

public static String withDomain(final String userId) {
	return String.format("%s@%s", userId, Settings.domain);
}

/**
 * The dialog cannot be cancelled by back or outside taps, so only the OK button, which has no
 * listener, dismisses it.
 */
public static void showErrorDialog(final int msgId) {
	final XTApplication singleton = XTApplication.getInstance();
	final Activity activity = singleton.getCurrentActivity();
	if (activity != null && !activity.isFinishing()) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(singleton
				.getCurrentActivity());
		builder.setTitle(R.string.tips_info);
		builder.setMessage(msgId);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.btn_ok, null);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.show();
	}
}

/**
 * Nothing is shown when there is no current activity; otherwise the toast is built on the UI
 * thread by ToastRunnable.
 */
public static void showToast(final int infoId, final int duration) {
	final Activity activity = XTApplication.getInstance()
			.getCurrentActivity();
	if (activity == null) {
		Log.d("XTUtils", "_context is null");
	} else {
		XTApplication.postToUi(new ToastRunnable(activity,
				infoId, duration));
	}
}

/**
 * The current activity is only checked for null or finishing; the dialog itself is built on the
 * passed context.
 */
public static void showConfirmDialog(final Context context, final int msgId,
		final DialogInterface.OnClickListener okListener) {
	final Activity activity = XTApplication.getInstance()
			.getCurrentActivity();
	if (activity == null) {
		Log.d("XTUtils", "_context is null");
	} else if (!activity.isFinishing()) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.tips_info);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(msgId);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.btn_ok, okListener);
		builder.setNegativeButton(R.string.btn_cancel, null);
		builder.show();
	}
}

/**
 * The drawable id doubles as the notification id, so a later call replaces the earlier
 * notification instead of adding one. With request code 0 and FLAG_UPDATE_CURRENT, the pending
 * intent's extras are replaced by the newest intent's.
 */
public static void showNotification(final Context context,
		final Intent intent, final String title, final String desc) {
	final NotificationManager notificationManager = (NotificationManager) context
			.getSystemService(Context.NOTIFICATION_SERVICE);
	final Notification notification = new Notification(
			R.drawable.dl_ic_down, desc, System.currentTimeMillis());

	// Tapping the notification removes it.
	notification.flags = Notification.FLAG_AUTO_CANCEL;
	// Assignment, not OR, so only the default sound is used, with no default vibration or lights.
	notification.defaults = Notification.DEFAULT_SOUND;
	final PendingIntent pendingIntent = PendingIntent.getActivity(context,
			0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	notification.setLatestEventInfo(context, title, desc,
			pendingIntent);
	notificationManager.notify(R.drawable.dl_ic_down, notification);
}

/**
 * Shows an HTML alert dialog, posted to the UI thread.
 */
public static void showAlert(final Context context, final String message) {
	XTApplication.postToUi(new AlertRunnable(context, message));
}

/**
 * The message is parsed as HTML before display; a null positive listener leaves the OK button just
 * dismissing the dialog.
 */
public static void showHtmlDialog(final Context context, final String message,
		final int iconId, final DialogInterface.OnClickListener positive) {
	final XTApplication singleton = XTApplication.getInstance();
	final Activity activity = singleton.getCurrentActivity();
	if (activity != null && !activity.isFinishing()) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.tips_info);
		builder.setMessage(Html.fromHtml(message));
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.btn_ok, positive);
		builder.setIcon(iconId);
		builder.show();
	}
}

/**
 * Unlike the other dialogs, this one is built on the current activity itself and passes both
 * listeners through.
 */
public static void showUpgradeDialog(final String message,
		final DialogInterface.OnClickListener okListener,
		final DialogInterface.OnClickListener cancelListener) {
	final Activity activity = XTApplication.getInstance()
			.getCurrentActivity();
	if (activity == null) {
		Log.d("XTUtils", "_context is null");
	} else if (!activity.isFinishing()) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.tips_upgrade_title);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.btn_ok, okListener);
		builder.setNegativeButton(R.string.btn_cancel, cancelListener);
		builder.show();
	}
}

public static boolean isIpAddress(String ip) {
	if (ip == null || TextUtils.isEmpty(ip)) {
		return false;
	}
	final String[] strIp = ip.split(":");
	if (strIp.length == 2) {
		ip = strIp[0];
	}
	if (ip == null || TextUtils.isEmpty(ip)) {
		return false;
	}
	// Each part is one to three digits, so the parseInt calls below cannot overflow or throw.
	if (!ip.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
		return false;
	}

	final String[] sAry = ip.split("\\.");

	final int a = Integer.parseInt(sAry[0]);
	final int b = Integer.parseInt(sAry[1]);
	final int c = Integer.parseInt(sAry[2]);
	final int d = Integer.parseInt(sAry[3]);

	if (a > 255 || b > 255 || c > 255 || d > 255) {
		return false;
	}
	return true;
}

/**
 * 编码文本。
 * 
 * @param plainText
 *            ：明文。
 * @return String: 编码后的文本。
 */
public static String encodeString(final String plainText) {
	// Any exception from the service call is swallowed and this initial value is returned instead.
	String result = "";
	try {
		result = XTService.getInstance().XTEncode(plainText);
	} catch (final Exception e) {
	}
	return result;
}

/**
 * 原样返回明文。
 * 
 * @param plainText
 *            ：明文。
 * @return String: 明文。
 */
public static String passThrough(final String plainText) {
	return plainText;
}

/**
 * Flips bit 3 of each byte in the platform default charset, e.g. 'A' (65) becomes 73, 'I'; null is
 * returned unchanged.
 */
public static String xorBytes(String text) {
	if (text != null) {
		final byte[] bytes = text.getBytes();
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (bytes[i] ^ 8);
		}
		text = new String(bytes, 0, bytes.length);
	}
	return text;
}

}
