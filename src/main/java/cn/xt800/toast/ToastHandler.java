/*
 * Positions and shows the toast owned by a FloatTextToast once its anchor view has a window
 * location. Message 1 is retried every 100 ms while the anchor reports (0, 0). It then places the
 * toast below the anchor, right-aligned, and quits its own looper, so later messages to it are not
 * delivered.
 */
package cn.xt800.toast;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

final class ToastHandler extends Handler {
	final FloatTextToast owner;
	
	public ToastHandler(FloatTextToast owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			int[] loc = new int[2];
			owner.anchorView.getLocationInWindow(loc);
			if (loc[0] == 0 && loc[1] == 0) {
				// 锚点视图尚未布局，稍后重试
				owner.handler.sendEmptyMessageDelayed(1, 100);
			} else {
				Rect rect = new Rect();
				View anchorView = owner.anchorView;
				TextView textView = owner.textView;
				anchorView.getWindowVisibleDisplayFrame(rect);
				int y = rect.top;
				Paint paint = textView.getPaint();
				
				int textWidth = (int) paint.measureText((String) textView.getText());
				
				// 显示在锚点视图下方，靠右对齐
				Rect position = new Rect();
				// X offset keeps the text's measured width plus 40 px clear of the visible frame's
				// right edge.
				position.right = rect.right - textWidth - 40;
				position.top = loc[1] - y + anchorView.getHeight();
				// E.g. frame top 50, anchor y 60, height 30 gives 40, which is below 50 and so
				// moved to 60.
				if (position.top < 50) {
					position.top = 60;
				}
				owner.toast.setGravity(Gravity.LEFT | Gravity.TOP, position.right, position.top);
				owner.toast.show();
				getLooper().quit();
			}
			break;
		default:
			break;
		}
	}
}
