/*
 * Shows the remote desktop and turns local taps, buttons and keys into input sent through
 * XTService. Frame data arrives through drawRgbFrame and drawPixels. Both write into one mutable
 * bitmap, created in onCreate at the size XTService reports, and then post the view refresh to the
 * UI thread. Button clicks, the extra modifier keys and the settings popup change which toolbars
 * and keyboards are visible, flip MultiTouchHandler.absoluteMode, or send key and pointer events.
 * The activity is registered as a ProgressListener between onResume and onPause, and a server
 * close reported to onProgress disconnects and finishes it.
 */
package cn.xt800;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.xt800.dialog.Settings;
import cn.xt800.dialog.XTUtils;

public class RemoteActivity extends BaseActivity implements ProgressListener
{
	/**
	 * Set in onCreate and cleared in onDestroy, so static code can reach the live screen.
	 */
	static RemoteActivity instance = null;
	/**
	 * Frame buffer the size of the remote screen; it stays null when onCreate gets a non-positive
	 * frame size.
	 */
	Bitmap bitmap;
	RemoteView remoteView;
	Device device;
	ImageButton pointMouseButton;

	private SeekBar zoomBar;

	private LinearLayout extraKeyboardLayout;

	private LinearLayout toolbarLayout;

	private RelativeLayout extraKeyLayout;
	
	private SpecialKeyboard specialKeyboard;

	private ListView settingsListView;

	static String TAG = "RemoteActivity";

	private int frameWidth = 0;

	private int frameHeight = 0;
	/**
	 * Top-left corner where drawOverlayBitmap places the next button picture; the default branch
	 * of onBtnClick moves it on after each one.
	 */
	int offsetX = 20;
	int offsetY = 80;

	/**
	 * 远程设置菜单项点击
	 */
	static void onSettingsItemClick(RemoteActivity activity, int position) {
		// Positions follow the order of the remote_settings array built in onBtnClick; index 2 is
		// the entry whose label changes with absoluteMode.
		switch (position) {
		// Presses 101 and 102 (Ctrl and Alt per the table note in onExtraKeyboardClick), taps -67
		// down then up, and releases the two modifiers in reverse order, so the remote sees them
		// held around the tap.
		case 0:
			// Ctrl+Alt+Del
			XTService.getInstance().sendKeyEvent(XTUtils.keyCodeMap.get(101), 1);
			XTService.getInstance().sendKeyEvent(XTUtils.keyCodeMap.get(102), 1);
			XTService.getInstance().sendKeyEvent(XTUtils.keyCodeMap.get(-67), 1);
			XTService.getInstance().sendKeyEvent(XTUtils.keyCodeMap.get(-67), 0);
			XTService.getInstance().sendKeyEvent(XTUtils.keyCodeMap.get(102), 0);
			XTService.getInstance().sendKeyEvent(XTUtils.keyCodeMap.get(101), 0);
			break;
		case 1: {
			// The stored quality index preselects the matching item of the remote_quality list,
			// and QualityClickListener handles the choice.
			int quality = Settings.getInt("settings.quality");
			new AlertDialog.Builder(activity).setTitle(R.string.title_select)
					.setSingleChoiceItems(R.array.remote_quality, quality, new QualityClickListener(activity)).show();
			break;
		}
		case 2:
			// The same toggle as the point_but_mouse button; it decides whether moveCursor treats
			// motion as a position or as an offset.
			MultiTouchHandler.absoluteMode = !MultiTouchHandler.absoluteMode;
			break;
		case 3:
			// Unlike the options button in onBtnClick, this passes the current device to
			// SettingsActivity.
			activity.startActivity(new Intent(activity, SettingsActivity.class).putExtra("device", activity.device));
			break;
		case 4:
			activity.startActivity(new Intent(activity, HelpActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 把图片画到远程画面的当前偏移位置
	 */
	static void drawOverlayBitmap(RemoteActivity activity, Bitmap overlay) {
		// Copies the overlay into the frame bitmap with its top-left at offsetX, offsetY. An
		// overlay that reaches past the frame edge is not drawn.
		int width = overlay.getWidth();
		int height = overlay.getHeight();
		int[] pixels = new int[width * height];
		overlay.getPixels(pixels, 0, width, 0, 0, width, height);
		if (activity.bitmap.isMutable() && activity.offsetX + width <= activity.bitmap.getWidth()
				&& activity.offsetY + height <= activity.bitmap.getHeight()) {
			activity.bitmap.setPixels(pixels, 0, width, activity.offsetX, activity.offsetY, width, height);
		}
		// Setting the bitmap again goes through RemoteView.setImageBitmap, which also recomputes
		// the fit scale.
		activity.remoteView.setImageBitmap(activity.bitmap);
	}

	/**
	 * The close button and the Back key both come here, so neither leaves the session without the
	 * confirmation dialog that RemoteDialogClickListener answers.
	 */
	private void confirmDisconnect() {
		XTUtils.showConfirmDialog(RemoteActivity.this, R.string.remote_ask_disconnect,
		new RemoteDialogClickListener(RemoteActivity.this) );
	}

	/**
	 * Ends the session and resets the static file-transfer state held by ConnectActivity,
	 * ConnectingFileActivity, FileAdapter and SDCardActivity, so a later connection starts with no
	 * old handle, selection or path, then returns to MainActivity.
	 */
	protected final void exitToMain() {
		XTService.getInstance().disconnect();
		// The remote file manager is released only when it was set up with a nonzero handle;
		// zeroing the handle and the flag afterwards keeps a second call from releasing it again.
		if (ConnectActivity.remoteFileReady && ConnectActivity.remoteFileHandle != 0) {
			XTService.getInstance().UninitRemoteFileManager(ConnectActivity.remoteFileHandle);
			ConnectActivity.remoteFileHandle = 0;
			ConnectActivity.remoteFileReady = false;
		}
		ConnectingFileActivity.fileAdapter = null;
	    ConnectingFileActivity.selectedCount = 0;
		FileAdapter.shownList.clear();
		FileAdapter.currentPath = "";
		try {
			SDCardActivity.selectedCount = 0;
			SDCardActivity.pendingItems.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		XTApplication.getInstance().disconnectRequested = true;
		startActivity(new Intent(RemoteActivity.this, MainActivity.class));
		finish();
	}

	/**
	 * Maps a zoom factor onto the seek bar: half the step count stands for a factor of 1.0, and
	 * the value is capped at the full step count. With 100 steps, 0.5 gives 25, 1.0 gives 50, and
	 * 3.0 gives 150, which is cut to 100. The integer division happens before the multiply, so an
	 * odd step count loses its half step.
	 */
	public final void setZoomProgress(float relativeZoom) {
		int progress = Math
				.min(getResources()
						.getInteger(R.integer.zoomBar_ProgressSteps),
						(int)((getResources()
								.getInteger(R.integer.zoomBar_ProgressSteps)/2) * relativeZoom) );
				zoomBar.setProgress( progress );
	}

	@Override
	public final void onProgress(int progress, int errorCode) {
		// Registered with CallbackRegistry between onResume and onPause. Each handled error code
		// posts a message runnable to the UI thread, disconnects and finishes; other codes are
		// ignored.
		if ( ( errorCode == XTService.ERR_CLOSED_BY_SERVER )
		|| ( errorCode == XTService.ERR_NEG_100 ) )
		{
			XTApplication.postToUi(new ShowServerClosedRunnable(this));
			XTService.getInstance().disconnect();
			finish();
		} else if (errorCode == XTService.ERR_NEG_100) {
			XTApplication.postToUi(new ShowUnknownErrorRunnable(this));
			XTService.getInstance().disconnect();
			finish();
		} else if (errorCode == XTService.ERR_CLOSE_DIALOG) {
			XTApplication.postToUi(new ShowUnavailableRunnable(this));
			XTService.getInstance().disconnect();
			finish();
		}
	}

	/**
	 * 更新图片
	 * @param rgbBuffer byte[]
	 * @param orgx int
	 * @param orgy int
	 * @param w int
	 * @param h int
	 */
	public final void drawRgbFrame(byte[] rgbBuffer,
			int orgx,
			int orgy,
			int w,
			int h) {
		//把byte[]中的数据存入到int[]中
		int[] pixels = new int[rgbBuffer.length/3];
		//color值和RGB值之间的位级转换
		//其中color的高8位未用
		for (int i = 0; i < pixels.length; ++i){
			// Each pixel takes three bytes in R, G, B order. Masking with 0xFF stops a negative
			// byte from sign-extending over the other channels: bytes 0x12, 0x34, 0x56 become
			// 0x00123456.
			pixels[i] = (rgbBuffer[i * 3] & 0xFF) << 16
					| (rgbBuffer[i * 3 + 1] & 0xFF) << 8
					| (rgbBuffer[i * 3 + 2] & 0xFF);
		}
		// The pixel write happens on the calling thread; only the view refresh is posted to the UI
		// thread.
		if ( bitmap.isMutable()) {
			//为pixels内不同的像素设置颜色
			bitmap.setPixels(pixels, 0, w, orgx, orgy, w, h);
		}
		//刷新UI
		XTApplication.postToUi(new SetBitmapRunnable(this));
	}

	/**
	 * 绘制像素点
	 * @param rgb int[]
	 * @param orgx int
	 * @param orgy int
	 * @param width int
	 * @param height int
	 */
	public final void drawPixels(int[] rgb, int orgx, int orgy, int width, int height) {
		// bitmap is null when onCreate rejected the frame size; the refresh is still posted in
		// that case.
		if ( bitmap != null ) {
			if (bitmap.isMutable()) {
				// A rectangle that runs past the frame is logged and dropped whole rather than
				// clipped; for example, on a 1280-wide frame, orgx 1200 with width 100 is skipped.
				if ( (orgx + width > bitmap.getWidth() )
						|| (orgy + height > bitmap.getHeight() ) )
				{
					Log.w(TAG, String.format(
							"bitmap bounds(w%d,h%d) error: %d,%d,%d,%d",
							bitmap.getWidth(), bitmap.getHeight(),
							orgx, orgy, width, height));
				} else {
					//setPixels(所要设置的颜色值, 从colors中开始读取的偏移,
					//stride为每一行所读取的象素个数,
					//x和y为bitmap中开始绘像素的坐标,
					//width和height象素的宽高)
					bitmap.setPixels(rgb, 0, width, orgx, orgy,
							width, height);
				}
			}
		} else {
			Log.w(TAG, "bitmap==null,207");
		}
		XTApplication.postToUi(new SetBitmapOrLogRunnable(this));
	}

	/**
	 * Click handler for the toolbar buttons, chosen by view id; any other ImageButton falls
	 * through to default, where its picture is stamped onto the frame.
	 */
	public void onBtnClick(View view) {
		switch(view.getId()) {
		case R.id.client_button_close:
			confirmDisconnect();
			break;

		case R.id.point_but_mouse:
			MultiTouchHandler.absoluteMode = !MultiTouchHandler.absoluteMode;
			
			if ( view instanceof ImageButton ) {
				runOnUiThread(new UpdateModeIconRunnable(this));
			}
			break;
		case R.id.file_Activity:
			// When the remote file channel is ready the file browser opens directly; otherwise
			// ConnectActivity starts the connection for this device instead.
			if ( ConnectActivity.remoteFileReady ) {
				startActivity(new Intent().setClass(RemoteActivity.this, ConnectingFileActivity.class));
			} else {
				ConnectActivity.startRemoteFileConnect(this.device);
			}
			break;
		//打开键盘
		case R.id.client_button_keyboard:
			// Shows the soft input and the modifier row, hides the special keyboard, and clears
			// specialKeyboardShown so the Keyboard toggle in onExtraKeyboardClick starts from the
			// hidden state.
			remoteView.showKeyboard();
			extraKeyboardLayout.setVisibility(View.VISIBLE);
			specialKeyboard.setVisibility(View.GONE);
			remoteView.specialKeyboardShown = false;
			break;
		case R.id.client_button_mouse:
			// The secondary button is set, sent, then cleared and sent again at the same cursor
			// point: a press followed by a release. pointerFlags is shared, so the flag must be
			// cleared for later pointer events.
			XTService.pointerFlags |= XTService.secondaryButtonMask;
			XTService.getInstance().sendPointerEvent((int) remoteView.cursorPosition.x,
					(int) remoteView.cursorPosition.y,
					XTService.pointerFlags);
			XTService.pointerFlags &= ~XTService.secondaryButtonMask;
			XTService.getInstance().sendPointerEvent((int) remoteView.cursorPosition.x,
					(int) remoteView.cursorPosition.y,
					XTService.pointerFlags);
			break;

		case R.id.client_button_zoom:
			if ( zoomBar.getVisibility() != View.VISIBLE ) {
				zoomBar.setVisibility(View.VISIBLE);
			} else {
				zoomBar.setVisibility(View.INVISIBLE);
			}
			break;

		case R.id.client_button_options:
			startActivity(new Intent().setClass(RemoteActivity.this,
					SettingsActivity.class));
			break;
		case R.id.client_button_settings:
			// The popup is rebuilt on each press from the remote_settings array, and its item
			// clicks go to RemoteMenuItemClickListener.
			LayoutInflater inflater=getLayoutInflater();
			View remotepopItem=inflater.inflate(R.layout.fileclick, null,true);
			settingsListView=(ListView)remotepopItem.findViewById(R.id.sdcard_click_listviews);
			List<Map<String, Object>> listdata=new ArrayList<Map<String, Object>>();
		
			String menuitems[];
			menuitems=getResources().getStringArray(R.array.remote_settings);
			// Index 2 gets the Change_mouse label while absolute mode is on, matching the toggle
			// that onSettingsItemClick runs for position 2.
			if (MultiTouchHandler.absoluteMode) {
				menuitems[2] = getResources().getString(R.string.Change_mouse);
			}
			for (int i = 0; i < menuitems.length; i++) {
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("filename", menuitems[i]);
				listdata.add(map);
			}
			SimpleAdapter adapter2=new SimpleAdapter(this, listdata, R.layout.remote_setting, new String[]{"filename"},
					new int[]{R.id.clickname});
			settingsListView.setAdapter(adapter2);
			settingsListView.setOnItemClickListener(new RemoteMenuItemClickListener(this));
			WindowManager manager=(WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width=manager.getDefaultDisplay().getWidth();
			// The width is 65% of the display width, e.g. 702 pixels on a 1080-pixel display, and
			// the height wraps the list. A background drawable is set so that, with outside touch
			// on, a tap outside dismisses the popup.
			settingsPopup=new PopupWindow(remotepopItem, (int)(width*0.65), LayoutParams.WRAP_CONTENT, true);
			settingsPopup.setBackgroundDrawable(new BitmapDrawable());
			settingsPopup.setOutsideTouchable(true);
			try {
				if (settingsPopup.isShowing()) {
					settingsPopup.dismiss();
					return;
				}
				settingsPopup.showAsDropDown(view);
				break;
				} catch (Exception e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();

			}
			break;
		case R.id.open_key_extra_exit:
			toolbarLayout.setVisibility(View.VISIBLE);
			extraKeyLayout.setVisibility(View.GONE);
			break;
		case R.id.key_extra_doexit:
			// Swaps the default toolbar for the extra key bar and hides the zoom bar. If the
			// modifier row is up, the special keyboard is hidden and all modifiers are released on
			// the remote.
			toolbarLayout.setVisibility(View.GONE);
			extraKeyLayout.setVisibility(View.VISIBLE);
			if (zoomBar.getVisibility() == View.VISIBLE)
				zoomBar.setVisibility(View.GONE);
			if (extraKeyboardLayout.getVisibility() == View.VISIBLE) {
				specialKeyboard.setVisibility(View.GONE);
				remoteView.resetModifiers();
			}
			break;

		default:
			// Other ImageButtons stamp their own picture onto the remote frame at offsetX,
			// offsetY. Click handlers run on the UI thread, where runOnUiThread runs the task at
			// once, so the picture uses the offset from before the step below.
			if (view instanceof ImageButton) {
				BitmapDrawable drawable=(BitmapDrawable) ((ImageButton) view).getDrawable();
				Bitmap buttonBitmap=drawable.getBitmap();
				runOnUiThread(new DrawBitmapRunnable(this, buttonBitmap)); 
				// Each stamp moves down 50 pixels; once offsetY reaches 700 it goes back to 80 and
				// the column moves 60 to the right. Starting from 80, the Y values run 80, 130, …
				// 730, which gives 14 stamps per column.
				if (offsetY+100 >=800) {
					offsetY = 80;
					offsetX +=60;
				} else {
					offsetY+=50;
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The view is null after onDestroy; otherwise it is redrawn, and onDraw refits the scale
		// to the new size.
		if (remoteView != null) {
			remoteView.invalidate();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote);
		// The device passed by the starting screen; it is reused for the file connection and the
		// settings screen.
		device = (Device) this.getIntent().getSerializableExtra("device");
		instance = this;
		remoteView = (RemoteView)this.findViewById(R.id.remoteView);
		pointMouseButton = (ImageButton) this.findViewById(R.id.point_but_mouse);
		extraKeyboardLayout = (LinearLayout) this.findViewById(R.id.extraKeyboardLayout);
		toolbarLayout = (LinearLayout) this.findViewById(R.id.retoolbar_default);
		extraKeyLayout = (RelativeLayout) this.findViewById(R.id.key_extra_default);
		specialKeyboard = (SpecialKeyboard) this.findViewById(R.id.specialKeyboard);
		remoteView.setScaleType(ImageView.ScaleType.MATRIX);

		zoomBar = (SeekBar) findViewById(R.id.zoomBar);
		zoomBar.setOnSeekBarChangeListener(new ZoomSeekBarListener(this));
		zoomBar.setVisibility(View.INVISIBLE);

		//字节帧/位图的宽度
		frameWidth = XTService.getInstance().getFrameWidth();
		frameHeight = XTService.getInstance().getFrameHeight(); 
		// A non-positive size leaves nothing to draw into, so the session is dropped, the activity
		// finishes and bitmap stays null. The activity is still registered with XTApplication
		// below, and RemoteView uses that registration to update the zoom bar.
		if ((frameWidth <=0) || (frameHeight <=0)) {
			Log.e(TAG, "frameW/H error");
			XTService.getInstance().disconnect();
			finish();
		} else {
			//创建位图, 参数依次为宽度、高度和颜色质量
			bitmap = Bitmap.createBitmap
					( frameWidth, frameHeight,
							Bitmap.Config.RGB_565);
			//为remoteView设置图片
			remoteView.setImageBitmap(bitmap);

			extraKeyboardLayout = (LinearLayout) findViewById(R.id.extraKeyboardLayout);
			specialKeyboard = (SpecialKeyboard) findViewById(R.id.specialKeyboard);
		}

		//保存当前activity
		XTApplication.getInstance().setRemoteActivity(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		// onDestroy runs on the UI thread, so runOnUiThread runs ClearRemoteViewRunnable at once,
		// before remoteView is set to null below.
		if (remoteView != null) {
			runOnUiThread(new ClearRemoteViewRunnable(this));
			remoteView = null;
		}
	}

	/**
	 * Each modifier key flips its flag on RemoteView and mirrors it in the button's selected
	 * state. It sends a key-down (1) when the key becomes held and a key-up (0) when released, so
	 * the remote keeps the key held between taps. RemoteView.onKeyDown reads shiftDown to shift
	 * letters.
	 */
	public void onExtraKeyboardClick(View view) {
		ImageButton shiftKey = (ImageButton) findViewById(R.id.extraKeyboard_Shift);
		ImageButton ctrlKey = (ImageButton) findViewById(R.id.extraKeyboard_Ctrl);
		ImageButton altKey = (ImageButton) findViewById(R.id.extraKeyboard_Alt);
		ImageButton winKey = (ImageButton) findViewById(R.id.extraKeyboard_WinKey);
		//键码表中100-103依次为Shift、Ctrl、Alt、Win
		switch(view.getId()) {
		case R.id.extraKeyboard_close:
			// Closing the row clears the selected state of all four buttons, and resetModifiers
			// sends key-ups for all four modifiers.
			extraKeyboardLayout.setVisibility(View.INVISIBLE);
			specialKeyboard.setVisibility(View.GONE);
			shiftKey.setSelected(false);
			ctrlKey.setSelected(false);
			altKey.setSelected(false);
			winKey.setSelected(false);
			remoteView.resetModifiers();
			break;
		case R.id.extraKeyboard_Shift:
			if (shiftKey != null) {
				remoteView.shiftDown = !remoteView.shiftDown;
				shiftKey.setSelected(remoteView.shiftDown);
				XTService.getInstance().sendKeyEvent(XTUtils.keyCodeMap.get(100), remoteView.shiftDown ?
				1 : 0);
			}
			break;
		case R.id.extraKeyboard_Ctrl:
			if (ctrlKey != null) {
				remoteView.ctrlDown = !remoteView.ctrlDown;
				ctrlKey.setSelected(remoteView.ctrlDown);
				XTService.getInstance().sendKeyEvent(XTUtils.keyCodeMap.get(101), remoteView.ctrlDown ?
				1 : 0);
			}
			break;

		case R.id.extraKeyboard_Alt:
			if (altKey != null) {
				remoteView.altDown = !remoteView.altDown;
				altKey.setSelected(remoteView.altDown);
				XTService.getInstance().sendKeyEvent(XTUtils.keyCodeMap.get(102), remoteView.altDown ?
				1 : 0);
			}
			break;

		case R.id.extraKeyboard_WinKey:
			if (winKey != null) {
				remoteView.winDown = !remoteView.winDown;
				winKey.setSelected(remoteView.winDown);
				XTService.getInstance().sendKeyEvent(XTUtils.keyCodeMap.get(103), remoteView.winDown ?
				1 : 0);
			}
			break;
		case R.id.extraKeyboard_Keyboard:
			// Flips between the special keyboard and the system soft input, so this toggle leaves
			// one of them shown and the other hidden.
			remoteView.specialKeyboardShown = !remoteView.specialKeyboardShown;

			if ( remoteView.specialKeyboardShown ) {
				specialKeyboard.setVisibility(View.VISIBLE);
				remoteView.hideKeyboard();
			} else {
				specialKeyboard.setVisibility(View.GONE);
				remoteView.showKeyboard();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Back opens the disconnect confirmation instead of leaving the screen; other keys go to
		// the base class.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			confirmDisconnect();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops progress callbacks while the activity is not in the foreground; onResume adds the
		// listener back.
		CallbackRegistry.removeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		CallbackRegistry.addListener(this);
	}

}
