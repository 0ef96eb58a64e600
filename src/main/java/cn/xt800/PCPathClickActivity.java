/*
 * Shows a narrow left-aligned popup listing the segments of the current PC path, each with a path
 * icon, with item clicks handled by PathItemClickListener2. onCreate builds and splits the path,
 * fills the list, then sizes and offsets the window; any touch reaching the activity closes it.
 */
package cn.xt800;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PCPathClickActivity extends Activity {

	/**
	 * Static, so the segments outlive this activity instance.
	 */
	static String[] pathSegments;
	ListView listView;

	private void populateList() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> item;
		// 添加数据到list列表中
		for (int i = 0; i < pathSegments.length; i++) {
			item = new HashMap<String, Object>();
			item.put("image", R.drawable.paths);
			item.put("filename", pathSegments[i]);
			data.add(item);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.clickitems,
				new String[] { "image", "filename" }, new int[] {
						R.id.clickimage,R.id.clickfilename });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PathItemClickListener2(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fileclick);
		AddPCFileClickActivity.isPcMode = true;
		listView = (ListView) findViewById(R.id.sdcard_click_listviews);
		String fullPath = getResources().getString(R.string.main_path)
				+ "//" + FileAdapter.currentPath;
		// Example: a currentPath of a//b gives three segments, the main_path string, a and b; the
		// last one gets the refresh text appended.
		pathSegments = fullPath.split("//");
		pathSegments[pathSegments.length - 1] = pathSegments[pathSegments.length - 1]
				+ getResources().getString(R.string.refresh);

		// 将文件名填充到listView中
		populateList();

		Display display = getWindowManager().getDefaultDisplay();

		android.view.WindowManager.LayoutParams lp = PCPathClickActivity.this
				.getWindow().getAttributes();

		lp.width = (int) (display.getWidth() * 0.6); // 设置宽度
                                                               
		// The offset grows 39 pixels per segment beyond two; on a 1000-pixel-tall display with
		// three segments, y is -298 + 39 = -259.
		lp.y = -(int) (display.getHeight() * 0.298)
				+ (pathSegments.length - 2) * 39; // 设置y偏移量

		PCPathClickActivity.this.getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.LEFT);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
