/*
 * An Android screen that browses the device's external storage as a list. It can open standard
 * media folders, create folders, walk back up the tree and jump along a path popup, and it also
 * starts and reports remote connections. Most state is static (shownDir, sdcardPath, imgCache, the
 * icon bitmaps), so it survives the activity being recreated and is shared with the list adapter
 * and helper tasks. Lists are built by showStorageRoot or loadDirectory and handed to
 * showFileList; background loaders then put thumbnails into imgCache and post UI tasks to redraw.
 * getSdcardPath must run before showStorageRoot, because it fills sdcardPath, which every root
 * entry is built from.
 */
package cn.xt800;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.xt800.dialog.XTUtils;
import cn.xt800.toast.FloatTextToast;

/**
 * Handles clicks on every toolbar view through onClick. It is a ProgressListener for connection
 * state only between onResume, which registers it with CallbackRegistry, and onPause, which
 * removes it.
 */
public class SDCardActivity extends BaseActivity implements View.OnClickListener, ProgressListener {

	static TextView filePathOrName;
	public static TextView addPathBadge;
	static ListView fileListView;
	static Button sdcard_connect_Btn;
	static ImageButton backFileBtn, dis_con_Inbtn, newFileTV, downLoadBtn,
			more_setting;
	private ImageButton fileListImageRefresh;
	static String[] mainPathNames;
	public static Bitmap deIcon = null;
	public static Bitmap folderImage = null;
	public static SDCardAdapter fileListAdapter = null;
	/**
	 * Map for the file entry currently being built in loadDirectory; it is replaced for each file
	 * so every list item is a distinct map.
	 */
	static Map ditems = new HashMap();
	/**
	 * Thumbnails keyed by full file path, filled by the background loaders and getApkIcon;
	 * loadDirectory replaces it with an empty map on each listing.
	 */
	static Map imgCache = new HashMap();
	static List<Map<String, Object>> pendingItems = new ArrayList();
	/**
	 * Path of the directory on screen, set by showStorageRoot and loadDirectory and shortened by
	 * the back key; an empty value means no location has been chosen yet.
	 */
	static String shownDir = "";
	/**
	 * While true, folder creation is refused and the first back press only refreshes the list.
	 */
	static Boolean showingSelection = false;
	static String str1 = "";
	/**
	 * Suffixes appended to sdcardPath for the root view; index i pairs with mainPathNames[i], so
	 * that resource array needs at least as many entries. The empty first suffix makes entry 0 the
	 * storage root itself, which onKeyDown and onResume use to recognise the root view.
	 */
	static String[] namesPath = { "", "/Music", "/Movies", "/Pictures",
			"/DCIM", "/Download" };
	static String sdRootPath;
	/**
	 * Pieces of the current path for the path popup, filled in the my_path click before
	 * createPathMenu reads them.
	 */
	static String segments[];
	static int selectedCount = 0;
	PopupWindow popupWindow, popupWindow1;
	ListView sdcard_click_listviews, sdcard_click_listviews1;
	private long mExitTime = 0L;
	static List segmentsHistory = new ArrayList();

	public static View newpathRestDailog;
	public static EditText newPathEdit;
	/**
	 * Free bytes on external storage, computed by getSdcardPath.
	 */
	public static long av = 0;
	RelativeLayout my_path_iamge;
	public static Bitmap videoIcon, zipIcon, apkIcon, audIcon;
	static String sdcardPath = "";
	static int fileCount = 0;
	static boolean popupShowing = false;
	static boolean hasSdcard = false;
	/**
	 * Non-null only between onResume and onPause.
	 */
	public static SDCardActivity instance = null;
	/**
	 * Snapshot of selectedCount taken in onPause; onResume compares the two to decide whether to
	 * rebuild the list.
	 */
	static int selectCount = 0;
	String connectStatusString = "";
	/**
	 * Shown while reconnecting from the go_back button and dismissed by onProgress once connected.
	 */
	public static ProgressDialog connectDialog;

	/**
	 * Binds the toolbar views, registers this activity for their clicks and, on the first creation
	 * only, shows the storage root.
	 */
	public void onCreate(Bundle savedInstanceStatus) {
		super.onCreate(savedInstanceStatus);
		setContentView(R.layout.sdcard);
		// Loaded before showStorageRoot, which reads it by index for the display names.
		mainPathNames = getResources().getStringArray(R.array.Main_path_name);
		filePathOrName = (TextView) findViewById(R.id.sdcard_path);
		addPathBadge = (TextView) findViewById(R.id.add_path_Btn);
		fileListView = (ListView) findViewById(R.id.sdcard_listviews);
		sdcard_connect_Btn = (Button) findViewById(R.id.sdcard_connect_Btn);
		my_path_iamge = (RelativeLayout) findViewById(R.id.my_path);
		backFileBtn = (ImageButton) findViewById(R.id.go_back);
		dis_con_Inbtn = (ImageButton) findViewById(R.id.dis_con);
		newFileTV = (ImageButton) findViewById(R.id.new_file);
		downLoadBtn = (ImageButton) findViewById(R.id.down_file);
		more_setting = (ImageButton) findViewById(R.id.more_setting);
		fileListImageRefresh = (ImageButton) findViewById(R.id.refresh_file);
		more_setting.setOnClickListener(this);
		downLoadBtn.setOnClickListener(this);
		backFileBtn.setOnClickListener(this);
		dis_con_Inbtn.setOnClickListener(this);
		newFileTV.setOnClickListener(this);
		addPathBadge.setOnClickListener(this);
		sdcard_connect_Btn.setOnClickListener(this);
		my_path_iamge.setOnClickListener(this);
		fileListImageRefresh.setOnClickListener(this);
		// shownDir is static and survives recreation of the activity. The storage root is built
		// only when no path has been set yet.
		if ((shownDir == null || "".equals(shownDir))) {
			// 判断是否存在SDcard
			shownDir = getSdcardPath();
			// getSdcardPath returns null when storage is not mounted, after already showing the
			// no-card message.
			if (shownDir != null) {
				showStorageRoot(shownDir);
			}
		}
	}

	/**
	 * Returns the external storage root when it is mounted and records hasSdcard, sdcardPath and
	 * av as side effects. Because the unmounted branch writes to filePathOrName, views must
	 * already be bound. blockSize is a long, so the product is computed in long: 4096-byte blocks
	 * with 1,000,000 free give 4,096,000,000 without int overflow.
	 */
	private static String getSdcardPath() {
		if (hasSdcard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdroot = Environment.getExternalStorageDirectory();
			sdcardPath = sdroot.toString();
			StatFs sf = new StatFs(sdroot.getPath());
			long blockSize = sf.getBlockSize();
			av = blockSize * sf.getAvailableBlocks();
			return sdcardPath;
		} else {
			Log.i("SD卡不存在！", "");
			filePathOrName.setText(XTApplication.getInstance().getResources()
					.getString(R.string.no_sdcard_tips));
			Toast.makeText(
					XTApplication.getInstance().getCurrentActivityContext(),
					XTApplication.getInstance().getResources()
							.getString(R.string.no_sdcard_tips),
					Toast.LENGTH_LONG).show();
			return null;
		}
	}

	// 主目录显示
	static void showStorageRoot(String path) {
		if (XTApplication.getInstance().getCurrentActivityContext() == null) {
			return;
		}
		if (folderImage == null) {
			loadFileIcon();
		}
		shownDir = path;
		/* full file path and display name of each main folder */
		List items = new ArrayList();
		for (int i = 0; i < namesPath.length; i++) {
			Map item = new HashMap();
			// With sdcardPath "/storage/emulated/0" this yields the root itself, then
			// "/storage/emulated/0/Music", and so on.
			String fileName = sdcardPath + namesPath[i];
			// Same item layout as loadDirectory: full path to icon, "filename" to full path,
			// "lastname" to display name.
			item.put(fileName, folderImage);
			item.put("filename", fileName);
			item.put("lastname", mainPathNames[i]);
			items.add(item);

		}
		/* path in text view, draw files */
		filePathOrName
				.setText(XTApplication
						.getInstance().getResources()
						.getString(R.string.my_file));
		showFileList(items);
	}

	// 显示文件和文件夹
	static void showFileList(List items) {

		try {
			fileListAdapter = new SDCardAdapter(
					XTApplication.getInstance()
							.getCurrentActivityContext(), items);
			fileListView.setAdapter(fileListAdapter);
			fileListView
					.setOnItemClickListener(new FileItemClickListener());
			fileListView
					.setOnItemLongClickListener(new FileItemLongClickListener(
							items));

			XTApplication.postToUi(new FileListShownTask());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 创建文件夹
	public static void showNewFileDialog() {
		// Creating a folder is refused at the storage root view or while showingSelection is set.
		if (SDCardAdapter.isAtRoot() || showingSelection) {
			Toast.makeText(
					XTApplication.getInstance().getCurrentActivityContext(),
					XTApplication.getInstance().getResources()
							.getString(R.string.cannot_newfile_tips),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// When storage is not mounted, nothing is shown at all.
		if (hasSdcard) {
			AlertDialog.Builder newFileDialog = new AlertDialog.Builder(
					XTApplication.getInstance().getCurrentActivityContext());
			LayoutInflater factory = LayoutInflater.from(XTApplication
					.getInstance().getCurrentActivityContext());
			// The inflated view and its text field are kept in public static fields, so other code
			// can reach the entered name after the dialog is built.
			newpathRestDailog = factory.inflate(R.layout.newpath_dialog, null);
			newPathEdit = (EditText) newpathRestDailog
					.findViewById(R.id.newpathname);
			newFileDialog.setTitle(XTApplication.getInstance().getResources()
					.getString(R.string.newfile_tips));
			newFileDialog.setView(newpathRestDailog);
			newFileDialog.setPositiveButton(XTApplication.getInstance()
					.getResources().getString(R.string.btn_ok),
					new NewFolderConfirmListener());

			newFileDialog.setNegativeButton(XTApplication.getInstance()
					.getResources().getString(R.string.btn_cancel), new NewFolderCancelListener())
					.show();

		}
	}

	// 文件列表显示
	static void loadDirectory(String dirPath) {
		if (audIcon == null) {
			loadFileIcon();
		}
		// 1. remember the directory being shown
		shownDir = dirPath;
		// The counter and cache are reset before listing, so thumbnails from the previous
		// directory are not shown here and new loaders write into the fresh map.
		fileCount = 0;
		imgCache = new HashMap();
		/* 2. full file path and name of each entry */
		List items = new ArrayList();
		try {
			File f = new File(dirPath);
			// listFiles returns null for an unreadable path or one that is not a directory; the
			// loop then throws, and the outer catch shows the no_file toast instead of a list.
			for (File file : f.listFiles()) {
				// Per-entry guard: one failing entry is logged and skipped while the rest are
				// still listed.
				try {
					if (file.isDirectory()) {
						String cuDirPath = dirPath + "/" + file.getName();
						// Item map layout shared with SDCardAdapter: full path maps to the icon,
						// "filename" to the full path, "lastname" to the display name.
						Map item = new HashMap();
						item.put(cuDirPath, folderImage);
						item.put("filename", cuDirPath);
						item.put("lastname", file.getName());
						items.add(item);
						fileCount++;
					} else {
						String fileName = dirPath + "/" + file.getName();
						ditems = new HashMap();
						ditems.put("filename", fileName);
						ditems.put("lastname", file.getName());
						// Suffix checks are case-sensitive, so "A.JPG" falls to the default icon
						// with no thumbnail. The jpeg and bmp checks have no dot, so any name
						// ending in those letters matches.
						if (fileName.endsWith(".apk")) {
							XTApplication
									.runInBackground(new ApkIconLoader(fileName));
							// The placeholder goes in immediately; the loader's result arrives
							// later through imgCache and a UI post.
							ditems.put(fileName, apkIcon);
						} else if (fileName.endsWith(".jpg")
								|| fileName.endsWith(".png")
								|| fileName.endsWith(".gif")
								|| fileName.endsWith("jpeg")
								|| fileName.endsWith("bmp")) {
							XTApplication
									.runInBackground(new ImageThumbnailLoader(fileName));
							ditems.put(fileName, deIcon);
						} else if (fileName.endsWith(".mp3")
								|| fileName.endsWith(".wav")
								|| fileName.endsWith(".m4a")) {
							ditems.put(fileName, audIcon);
						} else if (fileName.endsWith(".mp4")
								|| fileName.endsWith(".rmvb")
								|| fileName.endsWith(".3gp")
								|| fileName.endsWith(".avi")
								|| fileName.endsWith(".mov")
								|| fileName.endsWith(".flv")) {
							XTApplication
									.runInBackground(new VideoThumbnailLoader(fileName));
							ditems.put(fileName, videoIcon);
						} else if (fileName.endsWith(".zip")) {
							ditems.put(fileName, zipIcon);
						} else {
							ditems.put(fileName, deIcon);
						}
						items.add(ditems);
						fileCount++;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The path label is set before the list is drawn, so it shows the directory even if
			// drawing fails.
			filePathOrName.setText(dirPath);
			// 3. path in text view, draw files
			showFileList(items);

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(
					XTApplication.getInstance().getCurrentActivityContext(),
					XTApplication.getInstance().getResources()
							.getString(R.string.no_file_tips),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 读取未安装apk的图标
	public static Bitmap getApkIcon(String fileName) {

		try {
			Class pkgParserCls = Class
					.forName("android.content.pm.PackageParser");

			Class[] typeArgs = new Class[1];

			typeArgs[0] = String.class;

			Constructor pkgParserCt = pkgParserCls.getConstructor(typeArgs);

			Object[] valueArgs = new Object[1];

			valueArgs[0] = fileName;

			Object pkgParser = pkgParserCt.newInstance(valueArgs);

			DisplayMetrics metrics = new DisplayMetrics();

			metrics.setToDefaults();

			typeArgs = new Class[4];

			typeArgs[0] = File.class;

			typeArgs[1] = String.class;

			typeArgs[2] = DisplayMetrics.class;

			typeArgs[3] = Integer.TYPE;

			Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod(
					"parsePackage", typeArgs);

			valueArgs = new Object[4];

			valueArgs[0] = new File(fileName);

			valueArgs[1] = fileName;

			valueArgs[2] = metrics;

			// Zero flags for parsePackage.
			valueArgs[3] = 0;

			Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser,
					valueArgs);

			Field appInfoFld = pkgParserPkg.getClass().getDeclaredField(
					"applicationInfo");

			ApplicationInfo info = (ApplicationInfo) appInfoFld
					.get(pkgParserPkg);

			Class assetMagCls = Class
					.forName("android.content.res.AssetManager");

			Object assetMag = assetMagCls.newInstance();

			typeArgs = new Class[1];

			typeArgs[0] = String.class;

			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod(
					"addAssetPath", typeArgs);

			valueArgs = new Object[1];

			valueArgs[0] = fileName;

			assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);

			Resources res = XTApplication.getInstance()
					.getCurrentActivityContext().getResources();

			typeArgs = new Class[3];
			// The constructor is looked up by the runtime classes of the objects passed in below,
			// so those types must match exactly.
			typeArgs[0] = assetMag.getClass();

			typeArgs[1] = res.getDisplayMetrics().getClass();

			typeArgs[2] = res.getConfiguration().getClass();

			Constructor resCt = Resources.class.getConstructor(typeArgs);

			valueArgs = new Object[3];

			valueArgs[0] = assetMag;

			valueArgs[1] = res.getDisplayMetrics();

			valueArgs[2] = res.getConfiguration();

			res = (Resources) resCt.newInstance(valueArgs);

			// A null info falls through to the final return of null.
			if (info != null) {
				if (info.icon != 0) {
					Drawable icon = res.getDrawable(info.icon);

					// Only bitmap icons work; any other drawable type throws ClassCastException
					// here, which is caught and gives null.
					BitmapDrawable bd = (BitmapDrawable) icon;

					Bitmap setBackIcon = bd.getBitmap();

					// Cached by path before the UI post, so the redraw can find it.
					imgCache.put(fileName, setBackIcon);

					XTApplication
							.postToUi(new ApkIconReadyTask());
					return setBackIcon;
				} else {
					return null;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return null;

	}

	// 刷新文件列表
	public static void refreshFileList() {
		XTApplication
		.postToUi(new RefreshFileListTask());
	}

	// 加载默认缩略图
	private static void loadFileIcon() {
		XTApplication.runInBackground(new DefaultIconLoader());
	}

	// 生成图片缩略图，边长约75像素
	static void loadImageThumbnail(String fileName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		options.inJustDecodeBounds = false;
		int heightRatio = options.outHeight / 75;
		int widthRatio = options.outWidth / 75;
		int sampleSize = heightRatio;
		if (widthRatio < sampleSize) {
			sampleSize = widthRatio;
		}
		options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
		Bitmap thumbnail = BitmapFactory.decodeFile(fileName, options);
		imgCache.put(fileName, thumbnail);
		XTApplication.postToUi(new ImageThumbReadyTask());
	}

	// 生成视频缩略图，并在中间叠加播放图标
	static void loadVideoThumbnail(String fileName) {
		Bitmap thumbnail = ThumbnailUtils.extractThumbnail(
				ThumbnailUtils.createVideoThumbnail(fileName, MediaStore.Video.Thumbnails.MICRO_KIND),
				75, 75, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		// The play icon is loaded lazily from the framework drawable, with the app's own drawable
		// as fallback when that fails.
		if (videoIcon == null) {
			try {
				videoIcon = BitmapFactory.decodeStream(XTApplication
						.getInstance().getCurrentActivityContext()
						.getResources()
						.openRawResource(android.R.drawable.ic_media_play));
			} catch (Exception e) {
				e.printStackTrace();
				videoIcon = BitmapFactory.decodeStream(XTApplication
						.getInstance().getCurrentActivityContext()
						.getResources().openRawResource(R.drawable.path));
			}
		}
		Bitmap playIcon = videoIcon;
		Bitmap combined;
		if (thumbnail != null && playIcon != null) {
			int width = thumbnail.getWidth();
			int height = thumbnail.getHeight();
			int iconWidth = playIcon.getWidth();
			int iconHeight = playIcon.getHeight();
			combined = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(combined);
			canvas.drawBitmap(thumbnail, 0.0F, 0.0F, null);
			// Centring offset: a 75x75 thumbnail with a 32x32 icon draws the icon at (21, 21).
			canvas.drawBitmap(playIcon, (width - iconWidth) / 2,
					(height - iconHeight) / 2, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		} else {
			combined = null;
		}
		if (combined != null) {
			imgCache.put(fileName, combined);
		} else if (thumbnail != null) {
			imgCache.put(fileName, thumbnail);
		} else {
			imgCache.put(fileName, videoIcon);
		}
		XTApplication.postToUi(new VideoThumbReadyTask());
	}

	/**
	 * Builds the more-options popup from the addpath_click string array; that array must not be
	 * longer than the two icons here. The "image" and "filename" keys map to the row layout's view
	 * ids.
	 */
	private void createMoreMenu() {
		List path_name = new ArrayList();
		String[] pathname = getResources().getStringArray(R.array.addpath_click);
		int[] pathimage = { R.drawable.lookfile,
				R.drawable.fmp_guide1_wipe };

		for (int i = 0; i < pathname.length; i++) {
			Map items = new HashMap();
			items.put("image", pathimage[i]);
			items.put("filename", pathname[i]);

			path_name.add(items);
		}
		SimpleAdapter menu_add_path = new SimpleAdapter(this, path_name, // 数据源
				R.layout.clickitems, // List显示的Layout。
				new String[] { "image", "filename" }, // key
				new int[] { R.id.clickimage, R.id.clickfilename });
		sdcard_click_listviews1.setAdapter(menu_add_path);
		sdcard_click_listviews1
				.setOnItemClickListener(new MoreMenuClickListener(this));
	}

	/**
	 * Fills the path popup from segments, replacing the empty first piece with the my_file label.
	 * For the split ["", "0", "DCIM", "Camera"] the rows become [my_file, "0", "DCIM", "Camera"].
	 * Requires segments to have been set first.
	 */
	private void createPathMenu() {

		segments[0] = getResources().getString(R.string.my_file);
		List path_name = new ArrayList();

		for (int i = 0; i < segments.length; i++) {
			Map paths = new HashMap();
			paths.put("image", R.drawable.paths);
			paths.put("filename", segments[i]);
			path_name.add(paths);
		}
		SimpleAdapter path_click = new SimpleAdapter(this, path_name, // 数据源
				R.layout.clickitems, // List显示的Layout。
				new String[] { "image", "filename" }, // key
				new int[] { R.id.clickimage, R.id.clickfilename });
		sdcard_click_listviews.setAdapter(path_click);
		sdcard_click_listviews
				.setOnItemClickListener(new PathMenuClickListener(this));

	}

	@Override
	public void onProgress(int primaryState, int secondaryState) {
		if (primaryState == XTService.LEVEL_CONNECTED) {// success
			Intent intent = new Intent(XTApplication.getInstance()
					.getCurrentActivityContext(), RemoteActivity.class);
			intent.putExtra("device", ConnectActivity.selectedDevice);

			XTApplication.getInstance().getCurrentActivityContext()
					.startActivity(intent);
			SettingsActivity.startTime = SettingsActivity.currentTime();
			if (connectDialog != null && connectDialog.isShowing()) {
				connectDialog.dismiss();
			}
		} else {
			if (primaryState == XTService.LEVEL_DISCONNECTED) {// disconnect
				connectStatusString = getResources().getString(
						R.string.remote_disconnect);
			} else if (primaryState == XTService.LEVEL_CONNECT_FAILED) {
				int strId = R.string.remote_connect_failed;
				if (secondaryState == XTService.ERR_AUTHCODE) {// wrong password
					strId = R.string.remote_authcode_error;
				} else if (secondaryState == XTService.ERR_UNAUTHORIZED) {
					strId = R.string.remote_unauthorized;
				} else if (secondaryState == XTService.ERR_FORBID_VISIT) {
					strId = R.string.remote_forbid_visit;
				} else if (secondaryState == XTService.ERR_MAX_CONNECT_LIMIT) {
					strId = R.string.remote_max_connect_limit;
				} else if (secondaryState == XTService.ERR_RDP_CONFLICT
						|| secondaryState == XTService.ERR_RDP_CONFLICT_2) {
					strId = R.string.remote_rdp_conflict;
				}
				connectStatusString = getResources().getString(strId);
			} else if (primaryState == XTService.LEVEL_SESSION_ENDED) {// session ends
				int strId = R.string.remote_disconnect;
				if (secondaryState == XTService.ERR_CLOSE_DIALOG) {
					strId = R.string.remote_unavailable;
					// A closed remote dialog also ends this screen, while a probe timeout starts a
					// new login.
					finish();
				} else if (secondaryState == XTService.ERR_PROBE_TIMEOUT) {
					strId = R.string.remote_probe_timeout;
					XTService.getInstance().login();
				} else if (secondaryState == XTService.ERR_RDP_CONFLICT_3) {
					strId = R.string.remote_rdp_conflict;
				}
				connectStatusString = getResources().getString(strId);
			}
			// The message is posted only while the connecting dialog is up; connectStatusString is
			// set before the post.
			if (connectDialog != null && connectDialog.isShowing()) {
				XTApplication
						.postToUi(new ConnectStatusTask(this));
			}
		}
	}

	/**
	 * Dispatches every registered toolbar click by view id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.sdcard_path_Btn:

			showNewFileDialog();

			break;

		case R.id.go_back:
			// When a remote session activity exists, finishing returns to it. Otherwise it
			// reconnects to the latest device in history behind a progress dialog, and does
			// nothing when history is empty.
			if (RemoteActivity.instance != null) {
				finish();
			} else {
				Device remoteDevice = ConnectionHistory.getInstance()
						.getLatest();
				if (remoteDevice != null) {
					connectDialog = new ProgressDialog(this);
					connectDialog.setMessage(getResources().getString(
							R.string.remote_connecting));
					connectDialog.setIndeterminate(true);
					connectDialog
							.setOnCancelListener(new ConnectCancelListener(this));
					connectDialog.show();

					ConnectActivity.connectDevice(remoteDevice);
				}
			}

			break;

		case R.id.new_file:
			showNewFileDialog();

			break;
		case R.id.more_setting:

			View menu_layout1 = getLayoutInflater().inflate(
					R.layout.fileclick,
					null, true);
			sdcard_click_listviews1 = (ListView) menu_layout1
					.findViewById(R.id.sdcard_click_listviews); // 菜单布局的ListView

			createMoreMenu();

			WindowManager windowManager1 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width1 = windowManager1.getDefaultDisplay().getWidth();
			// Popup width is 60% of the screen: 1080 pixels give 648.
			popupWindow1 = new PopupWindow(menu_layout1, (int) (width1 * 0.6),
					LayoutParams.WRAP_CONTENT, true);
			popupWindow1.setBackgroundDrawable(new BitmapDrawable());
			popupWindow1.setOutsideTouchable(true);
			try {
				if (popupWindow1.isShowing()) {
					popupWindow1.dismiss();
				} else {
					popupShowing = true;
					popupWindow1.showAsDropDown(v);
				}
			} catch (Exception e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.my_path:

			// The popup is offered only once a storage root is known and the current path is
			// longer than five characters. The substring below depends on shownDir starting with
			// sdcardPath.
			if (sdcardPath.equals("") == false && shownDir.length() > 5) {
				// 弹出路径选择框
				View menu_layout = getLayoutInflater().inflate(
						R.layout.fileclick, null, true);
				sdcard_click_listviews = (ListView) menu_layout
						.findViewById(R.id.sdcard_click_listviews);
				sdRootPath = sdcardPath;
				// Worked example: with sdcardPath "/storage/emulated/0" and shownDir
				// "/storage/emulated/0/DCIM/Camera", start is 17 and path is "/0/DCIM/Camera".
				// Splitting it gives ["", "0", "DCIM", "Camera"].
				int start = sdRootPath.lastIndexOf("/");
				String path = shownDir.substring(start, shownDir.length());
				segments = path.split("/");
				createPathMenu();
				WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				int width = windowManager.getDefaultDisplay().getWidth();

				popupWindow = new PopupWindow(menu_layout, (int) (width * 0.6),
						LayoutParams.WRAP_CONTENT, true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(true);
				try {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else {
						popupShowing = true;
						popupWindow.showAsDropDown(v);
					}
				} catch (Exception e) {
					Toast.makeText(this, e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.sdcard_connect_Btn:

			// Opens the remote file browser and closes this screen.
			Intent intent = new Intent(SDCardActivity.this,
					ConnectingFileActivity.class);
			startActivity(intent);

			// 退出我的文件
			finish();

			break;

		case R.id.refresh_file:
			refreshFileList();
			break;

		case R.id.dis_con:
			// Disconnection runs only after the user confirms in the dialog.
			XTUtils.showConfirmDialog(this, R.string.remote_ask_disconnect,  new DisconnectConfirmListener(this));
			break;

		case R.id.down_file:
			AddFileClickActivity.handleAction(0);
			break;
		}
	}

	/**
	 * Tears down in order: stop the remote session if one is open, release the remote file manager
	 * handle, clear the transfer state in other screens and here, then open MainActivity and
	 * finish.
	 */
	protected final void disconnectAndExit() {
		if (RemoteActivity.instance != null) {
			try {
				XTService.getInstance().disconnect();
				XTApplication.getInstance().disconnectRequested = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (ConnectActivity.remoteFileReady && ConnectActivity.remoteFileHandle != 0) {
			XTService.getInstance().UninitRemoteFileManager(ConnectActivity.remoteFileHandle);
			// The handle and flag are reset so a later call does not release it twice.
			ConnectActivity.remoteFileHandle = 0;
			ConnectActivity.remoteFileReady = false;
		}

		ConnectingFileActivity.fileAdapter = null;
		ConnectingFileActivity.selectedCount = 0;
		FileAdapter.shownList.clear();
		FileAdapter.currentPath = "";
		try {
			selectedCount = 0;
			pendingItems.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent1 = new Intent(this, MainActivity.class);
		startActivity(intent1);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// While showingSelection is set, the first back only refreshes the list and clears
				// the flag.
				if (showingSelection) {
					refreshFileList();
					showingSelection = false;
				} else if (hasSdcard) {
					if (!SDCardAdapter.files.isEmpty()) {
						if (((Map) SDCardAdapter.files.get(0)).get("filename")
								.toString()
								.equals(sdcardPath + namesPath[0])) {
							// 根目录不回退
							Toast.makeText(this, R.string.gohome_tips,
									Toast.LENGTH_SHORT).show();
						} else if (shownDir.equals(sdcardPath)) {
							// 回退到我的文件
							showStorageRoot(shownDir);
						} else {
							int end = shownDir.lastIndexOf("/");
							if (end > 0) {
								shownDir = shownDir.substring(0, end);
								loadDirectory(shownDir);
							} else {
								showStorageRoot("");
							}
						}
					} else {
						int end = shownDir.lastIndexOf("/");
						if (end > 0) {
							shownDir = shownDir.substring(0, end);
							loadDirectory(shownDir);
						} else {
							showStorageRoot("");
						}
					}

				}
			} catch (Exception e1) {

				e1.printStackTrace();
			}
		}
		// Back is consumed while storage is mounted, so the key then never finishes this activity
		// by default; other keys keep their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK && hasSdcard || super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores the selection count for onResume's comparison and stops receiving connection
	 * callbacks.
	 */
	protected void onPause() {
		super.onPause();
		instance = null;
		selectCount = selectedCount;
		CallbackRegistry.removeListener(this);
	}

	/**
	 * Rebuilds the list only when it is empty or the selection count changed while paused. It
	 * reuses the adapter's existing item list when there is one, otherwise reloads shownDir, or
	 * detects storage when no path is set.
	 */
	protected void onResume() {
		super.onResume();
		instance = SDCardActivity.this;
		CallbackRegistry.addListener(this);
		try {
			if (fileListView.getCount() <= 0 || selectCount != selectedCount) {
				// 初始化
				if (shownDir != null && !shownDir.equals("")) {
					if (SDCardAdapter.files != null) {
						showFileList(SDCardAdapter.files);
						if (SDCardAdapter.files.size() == 0) {
							filePathOrName.setText(shownDir);
						} else if (((Map) SDCardAdapter.files.get(0))
								.get("filename").toString()
								.equals(sdcardPath + namesPath[0])) {
							filePathOrName.setText(XTApplication.getInstance()
									.getResources()
									.getString(R.string.my_file));
						} else {
							filePathOrName.setText(shownDir);
						}

					} else {
						loadDirectory(shownDir);
					}
				} else if ((shownDir = getSdcardPath()) != null) {
					showStorageRoot(shownDir);
				}
			}
			// The remote transfer selection count takes priority over the local one for the badge.
			if (ConnectingFileActivity.selectedCount > 0) {
				// 显示传输列表选项角标
				addPathBadge.setVisibility(View.VISIBLE);
				addPathBadge.setText("" + ConnectingFileActivity.selectedCount);
				popupShowing = false;
			} else if (selectedCount > 0) {
				// 显示选项角标
				addPathBadge.setVisibility(View.VISIBLE);
				addPathBadge.setText("" + selectedCount);
			} else {
				addPathBadge.setVisibility(View.GONE);
			}
			// deIcon is null on first use, so icons start loading and a floating hint appears
			// beside the path label.
			if (deIcon == null) {
				loadFileIcon();
				FloatTextToast.makeText(SDCardActivity.this, filePathOrName, " "
						+ getResources().getString(R.string.con_file_tips)
						+ " ").show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
