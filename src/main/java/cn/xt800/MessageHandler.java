package cn.xt800;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler
{
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Every message is re-posted to the UI thread as a MessageTask.
		XTApplication.postToUi(new MessageTask(this, msg));
	}
}
