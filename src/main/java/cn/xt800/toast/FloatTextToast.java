package cn.xt800.toast;

import android.content.Context;
import android.graphics.Color;
import android.os.HandlerThread;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.xt800.R;

/**
 * 漂浮在屏幕上的提示信息。
 */
public final class FloatTextToast {
	Toast toast; 
	View anchorView;
	TextView textView;
	ToastHandler handler;
	private Context context;
	private HandlerThread thread;
	
	/**
	 * Each instance starts its own HandlerThread. Toast.show() needs a Looper on the calling
	 * thread, and this thread supplies one to ToastHandler, which quits it once the toast is shown.
	 */
	private FloatTextToast(final Context context, final View anchorView) {
		this.anchorView = anchorView;
		this.context = context;
		toast = new Toast(this.context);

		textView = new TextView(this.context);
		textView.setBackgroundResource(R.drawable.sendfiletips);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		toast.setView(textView);
		
		thread = new HandlerThread("FloatTextToast");
		thread.start();
		handler = new ToastHandler(this, thread.getLooper());
	}

	/**
	 * The constructor is private, so instances come only from here. Duration is always
	 * LENGTH_LONG.
	 */
	public static FloatTextToast makeText(final Context context,
			final View anchorView, final String text) {

		final FloatTextToast floatTextToast = new FloatTextToast(context, anchorView);

		floatTextToast.textView.setText(text);
		floatTextToast.toast.setDuration(Toast.LENGTH_LONG);

		return floatTextToast;
	}

	/**
	 * Posts message 1 only. Positioning and the real Toast.show() happen later on the handler
	 * thread.
	 */
	public final void show() {
		handler.sendEmptyMessage(1);
	}
}
