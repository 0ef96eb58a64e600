/*
 * Shows the bundled help page from the app assets in a WebView with JavaScript and file access
 * enabled, and makes the back key step back through pages opened inside it before leaving.
 */
package cn.xt800;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

public class HelpActivity extends BaseActivity
{
    private WebView helpWebView;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        helpWebView = ((WebView)findViewById(R.id.helpView));
        helpWebView.getSettings().setJavaScriptEnabled(true);
        helpWebView.getSettings().setAllowFileAccess(true);

        try {
            helpWebView.loadUrl("file:///android_asset/html/help.html");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;

        // Back leaves the activity only once the WebView has no page history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (helpWebView.canGoBack()))
        {
            helpWebView.goBack();
            handled = true;
        }
        else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
}
