/*
 * Reads the message and link extras from its launch Intent and shows the message as an HTML info
 * dialog whose link action goes to NotifyLinkListener.
 */
package cn.xt800;

import android.os.Bundle;

import cn.xt800.dialog.XTUtils;

public class NotifyActivity extends BaseActivity {
	
	/** 事件处理函数—— Activity第一次启动时调用该方法 */
    @Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String message = getIntent().getStringExtra("message");
		String link = getIntent().getStringExtra("link");
		XTUtils.showHtmlDialog(this, message, 
				android.R.drawable.ic_dialog_info, new NotifyLinkListener(this, link));
    }
}
