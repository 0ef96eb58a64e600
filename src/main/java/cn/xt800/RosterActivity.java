/*
 * Shows the device group list and switches between the group level and a single group's devices.
 * The adapter, list and title views are static so that tasks and listeners can refresh the list,
 * and instance is set only while the screen is resumed. topLevel records whether the groups are
 * showing, and Back below that level returns to them through showGroups.
 */
package cn.xt800;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class RosterActivity extends BaseActivity {
	static RosterActivity instance=null;
	private boolean active = true;
	static boolean topLevel = false;
	static String filterText = "";
	static List devices;
	public static DeviceAdapter deviceAdapter;
	private static String TAG = "RosterActivity";
	static ListView deviceList;
	static ImageView iconView;
	public static TextView titleView;
	public static CheckBox onlineBox;

	public static void showGroups() {
		XTApplication.postToUi(new MyDeviceGroupTask());
	}

	/**
	 * 刷新设备列表
	 */
	static void refreshDeviceList() {
		//设备列表适配器
		if (deviceAdapter != null) {
			// An existing adapter only needs a redraw; without one the group view is rebuilt, and
			// only at the top level.
			deviceAdapter.notifyDataSetChanged();
		} else if (topLevel) {
			showGroups();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roster);
		iconView = (ImageView) findViewById(R.id.main_item_icon);
		titleView = (TextView) findViewById(R.id.main_item_title);
		onlineBox = (CheckBox) findViewById(R.id.look_online);
		deviceList = (ListView) findViewById(R.id.device_list);
		titleView.setText( getResources().getString(R.string.my_device) );
		topLevel=true;
		deviceAdapter = new DeviceAdapter(this,DeviceGroupManager.getInstance().getGroupList(), false, topLevel);
		deviceList.setAdapter(deviceAdapter);	
		titleView.setOnClickListener(new RosterRefreshClickListener(RosterActivity.this));
		onlineBox.setOnCheckedChangeListener(new GroupToggleListener(RosterActivity.this));
		deviceList.setOnItemClickListener(new RosterItemClickListener(RosterActivity.this));
		deviceList.setOnItemLongClickListener(new RosterItemLongClickListener(RosterActivity.this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the static adapter stops refreshDeviceList from notifying the adapter of this
		// destroyed screen.
		deviceAdapter = null;
		deviceList.setAdapter(null);
		deviceList.setOnItemClickListener(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Back is consumed only below the top level. At the top level this returns false without
		// calling the base class, and so does every other key.
		if (( keyCode == KeyEvent.KEYCODE_BACK))
		{
			if ( !topLevel ) {
				showGroups();
				handled = true;
			}
		}

		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		instance=null;
	}

	@Override
	public void onResume() {
		super.onResume();
		instance = this;
		// Resuming refreshes the list, picking up changes made while the screen was hidden.
		refreshDeviceList();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
