/*
 * Hosts the app's main tab screen and its options menu. onCreate adds four tabs, each with an
 * indicator inflated from tab_indicator and an Intent for the connect, history, roster or about
 * activity, selects the first and hands the TabHost to XTApplication. The menu is inflated from
 * main_menu with some items hidden by position, and selections are dispatched by item id to
 * dialogs or new activities.
 */
package cn.xt800;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.xt800.dialog.XTUtils;
import cn.xt800.net.XTNetService;

public class MainActivity extends TabActivity  {
	
    private static String TAG = "MainActivity";
    private TabHost tabHost;
    

	/** 创建标签栏*/
	private View createTabIndicator(int resTitle) {
		// Inflated with a null parent, so the view gets no layout params from the inflate call
		// itself.
		View view = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
		TextView tvTab = (TextView)view.findViewById(R.id.tvTab);
		tvTab.setText(resTitle);
		return view;
	}

    /** 事件处理函数—— Activity第一次启动时调用该方法 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.main);
		
		tabHost = getTabHost();
         //添加选项卡，并设置提示和对应页面
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.main_tab_remote))
				.setIndicator(createTabIndicator(R.string.main_tab_remote))
				.setContent(new Intent(this, ConnectActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.main_tab_history))
				.setIndicator(createTabIndicator(R.string.main_tab_history))
				.setContent(new Intent(this, HistoryActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.main_tab_roster))
				.setIndicator(createTabIndicator(R.string.main_tab_roster))
				.setContent(new Intent(this, RosterActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.main_tab_about))
				.setIndicator(createTabIndicator(R.string.main_tab_about))
				.setContent(new Intent(this, AboutActivity.class)));
		
		//设置当前显示的页面
		tabHost.setCurrentTab(0);
		// Stored in the application object so the tabs can be reached through XTApplication.
		XTApplication.getInstance().setTabHost(tabHost);
    }

    @Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
        //创建menu 定义在main_menu.xml中  
        MenuInflater inflater = getMenuInflater();    
        inflater.inflate(R.menu.main_menu, menu);
        // Items are addressed by position, so the order in main_menu matters: the first is shown,
        // the third is hidden for OEM builds and the fourth is always hidden.
        menu.getItem(0).setVisible(true);
        //如果是OEM版本，隐藏第三个菜单项
        if (XTApplication.getInstance().isOem()) {
        	menu.getItem(2).setVisible(false);
		}
        menu.getItem(3).setVisible(false);

        return true;  
    } 
    
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {  
        //根据菜单项ID响应相应事件  
        boolean result = true;
        // Returns true for the five handled ids and false for any other id.
        switch (item.getItemId()) {  
	        case R.id.menu_switch:
	        	XTNetService.getInstance().showLoginDialog();
	        	break;
	        case R.id.menu_config:
	        	this.startActivity(new Intent().setClass(this, SettingsActivity.class));
	        	break;
	        case R.id.menu_help:
	        	this.startActivity(new Intent().setClass(this, HelpActivity.class));
	        	break;
	        case R.id.menu_about:
	        	this.startActivity(new Intent().setClass(this, AboutActivity.class));
	        	break;
	        case R.id.menu_exit:
	        	// Exit needs confirmation; ExitConfirmListener receives this activity to act on
	        	// the answer.
	        	XTUtils.showConfirmDialog(this, R.string.tips_ask_escapp, new ExitConfirmListener(this));
	        	break;
	        default:
	        	result = false;
	        	break;
        }  
        return result;  
    }
    
	@Override
	protected void onResume() {
		super.onResume();

	}
	
    @Override
    protected void onStart() {
      // The activity is about to become visible.
      super.onStart();
      Log.d(TAG, "main start!");	
    }	
}
