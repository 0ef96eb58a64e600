/*
 * Lets the user browse files on a connected remote computer and pick files to send, with shared
 * state held in static fields that other screens and helpers read and write. The remote directory
 * lives in FileAdapter.currentPath, which the back-key and path-popup code split on "//".
 * Navigation, refresh and the path popup call ConnectActivity.requestFileList with a path, and
 * each reply arrives in loadFiles, which posts an UpdateFileListTask to the UI thread. onResume
 * sets instance and registers the activity for onProgress connection callbacks, and onPause undoes
 * both, so those callbacks reach it only while it is in the foreground.
 */
package cn.xt800;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import remote.protocol.file.message.FileOperationPacket;
import remote.protocol.file.message.MessageCodec;
import cn.xt800.dialog.XTUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectingFileActivity extends BaseActivity
    implements View.OnClickListener, ProgressListener
{
    /**
     * Points at this activity between onResume and onPause and is null otherwise.
     */
    public static ConnectingFileActivity instance = null;
    private ImageButton disconnectButton;
    private ImageButton cleanButton;
    static ImageButton goBackButton;
    static Button backButton;
    private ImageButton sendButton;
    private ImageButton newFileButton;
    private ImageButton refreshButton;
    private ImageButton moreButton;
    /**
     * Title line showing the current folder. showPath sets it from any thread.
     */
    public static TextView pathView;
    /**
     * Selection count badge. onResume hides it whenever its text is "0".
     */
    static TextView countLabel;
    /**
     * Compared with FileAdapter.currentPath: a path ending in it shows the home title in onCreate,
     * and equality stops the back key from climbing further.
     */
    public static String rootPath = "";
    public static ListView fileListView;
    public static Device device = null;
    public static List<Map<String, Object>> selectedFiles = new ArrayList<Map<String, Object>>();
    /**
     * This screen's own selection count. It takes precedence on the badge when positive, and
     * disconnectAndExit resets it.
     */
    public static int selectedCount = 0;
    public static FileAdapter fileAdapter = null;
    /**
     * Session id the shown list belongs to. It stays empty until the first loadFiles call adopts
     * XTService.lastJid.
     */
    public static String listJid = "";
    /**
     * Created by the go_back button while a connection is attempted, and dismissed by onProgress
     * on LEVEL_CONNECTED.
     */
    public static ProgressDialog connectingDialog;
    ListView moreListView;
    /**
     * Path segments built by the my_path click and read by buildPathList. They must be set before
     * that call.
     */
    static String[] pathParts;
    RelativeLayout myPathLayout;
    ListView pathListView;
    PopupWindow morePopup;
    PopupWindow pathPopup;
    String tag = "ConnectingFileActivity";
    /**
     * Message chosen by onProgress for non-connected stages, set before ProgressMessageRunnable is
     * posted with this activity.
     */
    String statusText = "";

    /**
     * Posts a SetTitleRunnable through postToUi instead of touching the view directly, so callers
     * off the UI thread can use it.
     */
    public static void showPath(String title)
    {
        XTApplication.postToUi(new SetTitleRunnable(title));
    }

    /**
     * Builds one row per path segment, all with the same folder icon. pathListView must already be
     * inflated, as in the my_path case, and PathItemClickListener handles row clicks.
     */
    private void buildPathList()
    {
        List<Map<String, Object>> pathEntries = new ArrayList<>();
        Map<String, Object> pathEntry;

        for (int i = 0; i < pathParts.length; i++) {
            pathEntry = new HashMap<>();
            pathEntry.put("image", R.drawable.paths);
            pathEntry.put("filename", pathParts[i]);
            pathEntries.add(pathEntry);
        }

        SimpleAdapter pathAdapter = new SimpleAdapter(this, pathEntries, R.layout.clickitems, new String[] { "image", "filename" }, new int[] { R.id.clickimage, R.id.clickfilename });

        pathListView.setAdapter(pathAdapter);
        pathListView.setOnItemClickListener(new PathItemClickListener(this));
    }

    /**
     * Pairs each string of the addPCpath_click array with the icon at the same index. Only two
     * icons exist, so the array must have at most two entries.
     */
    private void buildMoreList()
    {
        List<Map<String, Object>> moreButtons = new ArrayList<>();
        Map<String, Object> moreButton;
        String[] moreStrings = getResources().getStringArray(R.array.addPCpath_click);
        int[] moreButtonIcons = { R.drawable.lookfile, R.drawable.fmp_guide1_wipe };

        for (int i = 0; i < moreStrings.length; i++) {
            moreButton = new HashMap<>();
            moreButton.put("image", moreButtonIcons[i]);
            moreButton.put("filename", moreStrings[i]);
            moreButtons.add(moreButton);
        }

        SimpleAdapter moreAdapter = new SimpleAdapter(this, moreButtons, R.layout.clickitems, new String[] { "image", "filename" }, new int[] { R.id.clickimage, R.id.clickfilename });

        moreListView.setAdapter(moreAdapter);
        moreListView.setOnItemClickListener(new ActionItemClickListener(this));
    }

    /**
     * Builds a FileOperationPacket, encodes it to XML and sends it through XTService. path must
     * not be null. When it is empty, only remotePath is filled in and the other fields keep their
     * packet defaults.
     */
    public static void sendRequest(String path, String name, String kind, String extra)
    {
        FileOperationPacket request = new FileOperationPacket();

        if (!path.equals("")) {
            request.path = path.replace("//", "/");
            request.name = name;
            request.kind = kind;
            request.extra = extra;
        }

        request.remotePath = ConnectActivity.remoteFilePath;

        XTService.getInstance().SendMessage(MessageCodec.encode(request).toXML());
    }

    /**
     * Tears the session down in a fixed order: it disconnects the service only if a remote screen
     * exists, then releases the file manager handle, then clears the shared list and selection
     * state, and finally returns to MainActivity.
     */
    protected final void disconnectAndExit()
    {
        if (RemoteActivity.instance != null) {
            try {
                XTService.getInstance().disconnect();
                XTApplication.getInstance().disconnectRequested = true;
            } catch (Exception disconnectException) {
                disconnectException.printStackTrace();
            }
        }

        // The handle is released only when the file manager is ready and nonzero, and it is zeroed
        // at once so a second call does not release it twice.
        if ((ConnectActivity.remoteFileReady) && (ConnectActivity.remoteFileHandle != 0L)) {
            XTService.getInstance().UninitRemoteFileManager(ConnectActivity.remoteFileHandle);
            ConnectActivity.remoteFileHandle = 0L;
            ConnectActivity.remoteFileReady = false;
        }

        fileAdapter = null;
        selectedCount = 0;
        // An empty shownList together with an empty currentPath makes the next onCreate request
        // the root listing instead of reusing this one.
        FileAdapter.shownList.clear();
        FileAdapter.currentPath = "";

        // A failure while clearing the SD card selection is only printed, so navigation to
        // MainActivity still happens.
        try {
            SDCardActivity.selectedCount = 0;
            SDCardActivity.pendingItems.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * The first call binds the list to the current session. Later calls with the same session
     * display the given files on the UI thread.
     */
    public static void loadFiles(List files, boolean isRecursive)
    {
        if (listJid.equals("")) {
            listJid = XTService.lastJid;
        }
        // A different session than the one the list belongs to: reset and reload from the top
        if (!listJid.equals(XTService.lastJid)) {
            // The incoming files are dropped. The root request sent here returns through this
            // method with a matching session, so the second pass displays it.
            XTService.resetFileTransfer();
            listJid = XTService.lastJid;
            FileAdapter.currentPath = "";
            ConnectActivity.requestFileList("");
        } else {
            XTApplication.postToUi(new UpdateFileListTask(files, isRecursive));
        }
    }

    /**
     * On LEVEL_CONNECTED this closes the dialog and opens RemoteActivity. LEVEL_DISCONNECTED,
     * LEVEL_CONNECT_FAILED and LEVEL_SESSION_ENDED only choose a message. Error codes not listed
     * fall back to the generic text of their stage.
     */
    public final void onProgress(int stage, int errorCode)
    {
        if (stage == XTService.LEVEL_CONNECTED) {
            if ((connectingDialog != null) && (connectingDialog.isShowing())) {
                connectingDialog.dismiss();
            }
            Intent remoteIntent = new Intent(this, RemoteActivity.class);
            remoteIntent.putExtra("device", ConnectActivity.selectedDevice);
            startActivity(remoteIntent);
            // The session start time is recorded only on a successful connection.
            SettingsActivity.startTime = SettingsActivity.currentTime();
        } else {
            if (stage == XTService.LEVEL_DISCONNECTED) {
                statusText = getResources().getString(R.string.remote_disconnect);
            } else if (stage == XTService.LEVEL_CONNECT_FAILED) {
                int statusResId = R.string.remote_connect_failed;
                if (errorCode == XTService.ERR_AUTHCODE) {
                    statusResId = R.string.remote_authcode_error;
                } else if (errorCode == XTService.ERR_UNAUTHORIZED) {
                    statusResId = R.string.remote_unauthorized;
                } else if (errorCode == XTService.ERR_FORBID_VISIT) {
                    statusResId = R.string.remote_forbid_visit;
                } else if (errorCode == XTService.ERR_MAX_CONNECT_LIMIT) {
                    statusResId = R.string.remote_max_connect_limit;
                } else if ((errorCode == XTService.ERR_RDP_CONFLICT) || (errorCode == XTService.ERR_RDP_CONFLICT_2)) {
                    statusResId = R.string.remote_rdp_conflict;
                }
                statusText = getResources().getString(statusResId);
            } else if (stage == XTService.LEVEL_SESSION_ENDED) {
                int statusResId = R.string.remote_disconnect;
                if (errorCode == XTService.ERR_CLOSE_DIALOG) {
                    statusResId = R.string.remote_unavailable;
                    // ERR_CLOSE_DIALOG also closes this screen, and ERR_PROBE_TIMEOUT also starts
                    // a new login.
                    finish();
                } else if (errorCode == XTService.ERR_PROBE_TIMEOUT) {
                    statusResId = R.string.remote_probe_timeout;
                    XTService.getInstance().login();
                } else if (errorCode == XTService.ERR_RDP_CONFLICT_3) {
                    statusResId = R.string.remote_rdp_conflict;
                }
                statusText = getResources().getString(statusResId);
            }
            // The status message is posted only while the connecting dialog is still on screen.
            // For example, LEVEL_CONNECT_FAILED with ERR_MAX_CONNECT_LIMIT selects
            // remote_max_connect_limit.
            if ((connectingDialog != null) && (connectingDialog.isShowing()))
                XTApplication.postToUi(new ProgressMessageRunnable(this));
        }
    }

    public void onClick(View clickedView)
    {
        // Every clickable view registered in onCreate comes here and is told apart by its id.
        switch (clickedView.getId()) {
        case R.id.back_con:
            startActivity(new Intent(this, SDCardActivity.class));
            finish();
            break;
        case R.id.refresh_file:
            // In send mode, refresh confirms the current selection instead of reloading the
            // directory.
            if (FileAdapter.sendMode)
                AddPCFileClickActivity.confirmSelection();
            else {
                ConnectActivity.requestFileList(FileAdapter.currentPath);
            }
            break;
        case R.id.go_back:
            // If a remote session screen exists, finishing returns to it. Otherwise a cancellable
            // spinner is shown and the result arrives through onProgress; the device comes from
            // onCreate.
            if (RemoteActivity.instance != null) {
                finish();
            } else {
                connectingDialog = new ProgressDialog(this);
                connectingDialog.setMessage(getResources().getString(R.string.remote_connecting));
                connectingDialog.setIndeterminate(true);
                connectingDialog.setOnCancelListener(new ConnectCancelListener(this));
                connectingDialog.show();
                ConnectActivity.connectDevice(device);
            }
            break;
        case R.id.more_setting:
            // A new popup is built on every click, 60% of the display width, so a 720 px screen
            // gives 432 px. The background drawable together with outside touch lets a tap outside
            // close it.
            View clickView = getLayoutInflater().inflate(R.layout.fileclick, null, true);
            moreListView = (ListView)clickView.findViewById(R.id.sdcard_click_listviews);
            buildMoreList();
            int moreWidth = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            morePopup = new PopupWindow(clickView, (int)(moreWidth * 0.6D), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            morePopup.setBackgroundDrawable(new BitmapDrawable());
            morePopup.setOutsideTouchable(true);
            try {
                if (morePopup.isShowing()) {
                    morePopup.dismiss();
                } else {
                    // isPcMode stays true until the next onResume, where it changes which count
                    // the badge shows and is then reset.
                    AddPCFileClickActivity.isPcMode = true;
                    morePopup.showAsDropDown(clickedView);
                }
            } catch (Exception ex) {
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.send_file:
            AddPCFileClickActivity.sendFiles();
            break;
        case R.id.new_file:
            // A new file cannot be made at the home volume. Otherwise CreateFileClickListener gets
            // the dialog view and the name field to act on OK.
            if (FileAdapter.isAtHomeVolume()) {
                Toast.makeText(getApplicationContext(), XTApplication.getInstance().getCurrentActivity().getString(R.string.newfile_error), Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder newFileDialog = new AlertDialog.Builder(XTApplication.getInstance().getCurrentActivity());
                View dialogView = LayoutInflater.from(XTApplication.getInstance().getCurrentActivity()).inflate(R.layout.newpath_dialog, null);
                EditText nameEdit = (EditText)dialogView.findViewById(R.id.newpathname);
                newFileDialog.setTitle(XTApplication.getInstance().getResources().getString(R.string.newfile_tips));
                newFileDialog.setView(dialogView);
                newFileDialog.setPositiveButton(XTApplication.getInstance().getResources().getString(R.string.btn_ok), new CreateFileClickListener(this, dialogView, nameEdit));
                newFileDialog.setNegativeButton(XTApplication.getInstance().getResources().getString(R.string.btn_cancel), null).show();
            }break;

        case R.id.clean_file:
            AddPCFileClickActivity.clearSelection();
            break;
        case R.id.my_path:
            View pathView = getLayoutInflater().inflate(R.layout.fileclick, null, true);
            pathListView = (ListView)pathView.findViewById(R.id.sdcard_click_listviews);
            String pathValue = getResources().getString(R.string.main_path) + "//" + FileAdapter.currentPath;
            pathParts = pathValue.split("//");
            pathParts[(pathParts.length - 1)] = (pathParts[(pathParts.length - 1)] + getResources().getString(R.string.refresh));
            buildPathList();
            int pathWidth = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            pathPopup = new PopupWindow(pathView, (int)(pathWidth * 0.6D), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pathPopup.setBackgroundDrawable(new BitmapDrawable());
            pathPopup.setOutsideTouchable(true);
            try {
                if (pathPopup.isShowing()) {
                    pathPopup.dismiss();
                } else {
                    AddPCFileClickActivity.isPcMode = true;
                    pathPopup.showAsDropDown(clickedView);
                }
            } catch (Exception ex) {
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.PC_pathname:
            // The path line opens the path chooser as its own popup screen.
            startActivity(new Intent(this, PCPathClickActivity.class));
            break;
        case R.id.dis_con:
            // CancelClickListener handles the user's confirmation.
            XTUtils.showConfirmDialog(this, R.string.remote_ask_disconnect, new CancelClickListener(this));
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connectingpath);
        pathView = (TextView)findViewById(R.id.PC_pathname);
        countLabel = (TextView)findViewById(R.id.add_file_Btn);
        backButton = (Button)findViewById(R.id.back_con);
        fileListView = (ListView)findViewById(R.id.PC_listviews);
        goBackButton = (ImageButton)findViewById(R.id.go_back);
        cleanButton = (ImageButton)findViewById(R.id.clean_file);
        disconnectButton = (ImageButton)findViewById(R.id.dis_con);
        newFileButton = (ImageButton)findViewById(R.id.new_file);
        sendButton = (ImageButton)findViewById(R.id.send_file);
        refreshButton = (ImageButton)findViewById(R.id.refresh_file);
        moreButton = (ImageButton)findViewById(R.id.more_setting);
        myPathLayout = (RelativeLayout)findViewById(R.id.my_path);
        moreButton.setOnClickListener(this);
        countLabel.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        goBackButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        disconnectButton.setOnClickListener(this);
        newFileButton.setOnClickListener(this);
        myPathLayout.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        pathView.setOnClickListener(this);

        // The list is filled only while the ListView has no rows. With nothing cached at the root,
        // the root is requested; otherwise the cached shownList goes through loadFiles, which may
        // still reload if the session changed.
        if (fileListView.getChildCount() == 0) {
            if ((FileAdapter.shownList.isEmpty()) && (FileAdapter.currentPath.equals(""))) {
                FileAdapter.currentPath = "";
                ConnectActivity.requestFileList("");
            } else {
                loadFiles(FileAdapter.shownList, false);
            }
        }

        if (!FileAdapter.currentPath.equals("")) {
            String fixedPath = FileAdapter.currentPath;
            if (fixedPath.endsWith(rootPath)) {
                showPath(XTApplication.getInstance().getCurrentActivity().getString(R.string.home));
            } else {
                if (fixedPath.contains("//")) {
                    fixedPath = fixedPath.replace("//", "/");
                }
                int lastSlash = fixedPath.lastIndexOf("/");
                if (lastSlash >= 0)
                    showPath(fixedPath.substring(lastSlash + 1));
                else
                    showPath(fixedPath);
            }
        }
        else {
            // At the root, the device to connect comes from the intent or else from the latest
            // history entry. The title is set only when one is found.
            device = (Device)getIntent().getSerializableExtra("device");

            if (device == null) {
                device = ConnectionHistory.getInstance().getLatest();
            }
            if (device != null) {
                showPath(getResources().getString(R.string.btn_connect_file));
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back does not leave this screen. Depending on state it returns to MainActivity without
        // finishing, reloads the directory in send mode, warns at the home volume, or moves up one
        // level.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!ConnectActivity.remoteFileReady) {
                Toast.makeText(this, R.string.discon_file_tips, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, MainActivity.class));
            } else if (FileAdapter.sendMode) {
                ConnectActivity.requestFileList(FileAdapter.currentPath);
            } else if (FileAdapter.isAtHomeVolume()) {
                Toast.makeText(this, R.string.gohome_tips, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), XTApplication.getInstance().getCurrentActivity().getString(R.string.goback_path), Toast.LENGTH_SHORT).show();
                int lastSlash = FileAdapter.currentPath.lastIndexOf("//");
                if ((lastSlash > 0) && (!rootPath.equals(FileAdapter.currentPath))) {
                    FileAdapter.currentPath = FileAdapter.currentPath.substring(0, lastSlash);
                    ConnectActivity.requestFileList(FileAdapter.currentPath);
                } else {
                    FileAdapter.currentPath = "";
                    ConnectActivity.requestFileList("");
                }
            }
        }
        // Consuming the back key stops the default finish. Other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    protected void onPause()
    {
        super.onPause();
        instance = null;
        // Unregistering here means connection progress is not delivered while another screen is on
        // top.
        CallbackRegistry.removeListener(this);
    }

    protected void onResume()
    {
        super.onResume();
        instance = this;
        CallbackRegistry.addListener(this);
        // The own count wins when positive. A zero own count shows "0" when the SD card count is
        // not positive or isPcMode is set; otherwise the SD card count is shown.
        if (selectedCount > 0) {
            countLabel.setText(String.valueOf(selectedCount));
        } else if ((SDCardActivity.selectedCount <= 0) || (AddPCFileClickActivity.isPcMode)) {
            if (selectedCount == 0) {
                countLabel.setText("0");
            }
        } else {
            countLabel.setText(String.valueOf(SDCardActivity.selectedCount));
        }

        AddPCFileClickActivity.isPcMode = false;
        if (countLabel.getText().toString().equals("0"))
            countLabel.setVisibility(View.GONE);
        else {
            countLabel.setVisibility(View.VISIBLE);
        }
        // Redraws rows so that changes made while the screen was paused become visible.
        if ((fileAdapter != null) && (fileListView != null))
            fileAdapter.notifyDataSetChanged();
    }
}
