/*
 * Connection screen: the user enters an account (typed, picked from a history popup or taken from
 * a contact's mobile number), picks control or file mode, then confirms an access code in a
 * dialog. Many views and dialogs are kept in static fields so the static helpers and callbacks
 * here can reach them without an instance, which means onCreate must run before they are used.
 * Progress callbacks open RemoteActivity once a link is up and record the device in history, while
 * file-mode events track whether the remote side is ready, its base path and a relay port. Both
 * listeners are added in onResume and removed in onPause, so callbacks reach this screen only
 * while it is in the foreground.
 */
package cn.xt800;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xt800.net.EventDispatcher;
import cn.xt800.net.EventListener;
import cn.xt800.net.NetworkMonitor;
import cn.xt800.net.ServiceStatusCallback;
import cn.xt800.net.ServiceStatusHub;
import cn.xt800.net.XTNetService;
import cn.xt800.dialog.Settings;
import cn.xt800.dialog.XTUtils;
import remote.protocol.file.message.FileOperationPacket;
import remote.protocol.file.message.MessageCodec;

public class ConnectActivity extends BaseActivity implements ProgressListener, EventListener {
    private static boolean showTips = true;
    static String TAG = "ConnectActivity";

    View historyView;
    RelativeLayout rootLayout;

    static ListView historyList;

    static TextView clearHistoryView;
    static TextView wifiInfoView;

    static EditText accountEdit;

    /**
     * The device the current attempt targets: seeded from the newest history entry in onResume,
     * replaced in onBtnClick when the typed account differs, and sent to RemoteActivity once
     * connected.
     */
    static Device selectedDevice;

    /**
     * Shared progress dialog, created by onBtnClick in control mode or by startRemoteFileConnect,
     * and dismissed by requestFileList and several progress and event branches.
     */
    public static ProgressDialog connectingDialog;

    public static AlertDialog.Builder kindDialogBuilder;

    static RadioGroup kindRadioGroup;
    static RadioButton queRadio;
    static RadioButton pawRadio;
    static EditText pawEdit;
    /**
     * True while control mode is chosen; read from the control radio button in onCreate, and when
     * false no connecting dialog is shown before the access-code dialog.
     */
    static boolean controlChosen = true;

    PopupWindow historyPopup;
    public static DeviceAdapter historyAdapter;

    static String lastMessage = "";
    RadioButton controlRadio;

    static ImageView loginImage;

    /**
     * Stays empty until a STATUS_SUCCESS event arrives, so list requests sent before then carry an
     * empty remotePath.
     */
    static String remoteFilePath = "";
    static int relayPort = 0;
    static long remoteFileHandle = 0;
    public static ProgressDialog fileListDialog = null;
    public static ProgressDialog progressDialogB = null;

    /**
     * Set true by the SUCCESS, CONED_SIZE, THREE and READY events; nothing in this class sets it
     * back to false.
     */
    static boolean remoteFileReady = false;

    static AlertDialog alertDialog = null;

    public void onBtnClick(View v) {
        switch (v.getId()) {
        case R.id.btnConnect: {
            XTApplication.getInstance().prepareNetworkMonitor();
            // The network check runs first, so an offline device gets an error dialog without the
            // account field even being read.
            if (!NetworkMonitor.isNetworkConnected()) {
                XTUtils.showErrorDialog(R.string.tips_net_disconnected);
            } else {
                final String account = accountEdit.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    XTUtils.showErrorDialog(R.string.acc_pwd_isempty);
                    break;
                }

                // The existing device object is kept only when its account equals the typed text,
                // so an access code remembered for that account survives; any other text starts a
                // fresh Device.
                if (selectedDevice == null || !account.equals(selectedDevice.account)) {
                    selectedDevice = new Device(account);
                }

                if (controlChosen) {
                    connectingDialog = new ProgressDialog(this);
                    connectingDialog.setMessage(getResources().getString(R.string.remote_connecting));
                    connectingDialog.setIndeterminate(true);
                    connectingDialog.setOnCancelListener(new ConnectCancelListener(this));
                    connectingDialog.show();
                }

                // The connection is not started here; the dialog's OK button is wired to
                // ConfirmCodeClickListener and its Cancel button to DismissConnectDialogListener.
                showPasswordDialog();
            }
        }
            break;
        case R.id.con_his_spinner: {
            try {
                // The history list refresh is posted ahead of the toggle, so the popup content is
                // rebuilt each time the spinner is tapped, whether it opens or closes.
                refreshHistory();
                if (historyPopup.isShowing()) {
                    historyPopup.dismiss();
                } else {

                    int x = accountEdit.getWidth();
                    // Before layout the edit box width is 0, so the popup keeps its current width
                    // instead of collapsing to nothing.
                    if (x > 0) {
                        historyPopup.setWidth(x);
                    }

                    historyPopup.showAsDropDown(accountEdit, 0, 10);
                }
            } catch (Exception e) {
                // Any exception from the popup is shown as a short toast with its message rather
                // than ending the activity.
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
            break;
        case R.id.refreshbutton: {
            Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
            // Request code 0 is the one matched in onActivityResult.
            startActivityForResult(intent, 0);
        }
            break;
        }
    }

    @Override
               protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
    case (0): {
     String phoneNumber = "";
     // A cancelled pick or a missing intent leaves the account box unchanged.
     if (data != null && resultCode == RESULT_OK) {
      Uri uri = data.getData();
      Cursor c = getContentResolver().query(uri, null, null, null, null);
      c.moveToFirst();
      // Contacts without a phone number skip the phone query, so phoneNumber stays empty.
      if (c.getInt(c.getColumnIndex(PhoneLookup.HAS_PHONE_NUMBER)) > 0) {
       String contactId = c.getString(c.getColumnIndex(PhoneLookup._ID));
       Cursor phone = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
       if (phone.moveToFirst()) {
        // keeps the last mobile number of the contact
        while (!phone.isAfterLast()) {
         int numberColumnIndex = phone.getColumnIndex(Phone.NUMBER);

         int type = phone.getInt(phone.getColumnIndex(Phone.TYPE));

         String number = phone.getString(numberColumnIndex);
         // Only mobile entries are kept; home, work and other types are ignored even if they are
         // the only numbers.
         switch (type) {
         case (Phone.TYPE_MOBILE): {
          phoneNumber = number;
         }
          break;
         }
         phone.moveToNext();
        }
        if (!phone.isClosed()) {
         phone.close();
        }
       }
      }
      c.close();
      // When no mobile number was found this clears the account box, since phoneNumber is still
      // empty.
      accountEdit.setText(phoneNumber);
      accountEdit.setSelection(accountEdit.length());
      accountEdit.requestFocus();
     }
    }
     break;

    }
   }

    static void showUnavailableNotice() {
        XTApplication.postToUi(new UpdateNoticeTask());
    }

    static ServiceStatusCallback callbackListener = new ConnectionEventListener();

    /**
     * Accounts that XTUtils.isIpAddress accepts use the direct connect call; every other account
     * goes through the remote-control path.
     */
    static void connectDevice(Device dev) {
        if (XTUtils.isIpAddress(dev.account)) {
            XTService.getInstance().connect(dev);
        } else {
            XTService.getInstance().connectRemoteControl(dev);
        }

        // The status callback is removed from ServiceStatusHub once and then nulled, so later
        // connects skip the removal.
        if (callbackListener != null) {
            ServiceStatusHub.removeCallback(callbackListener);
            callbackListener = null;
        }
    }

    /**
     * Dismisses the connecting dialog, shows a progress dialog if the file screen exists, then
     * sends a list command encoded to XML through the service.
     */
    public static void requestFileList(String path) {

        if (connectingDialog != null && connectingDialog.isShowing()) {
            connectingDialog.dismiss();
        }
        if (ConnectingFileActivity.instance != null) {
            XTApplication.postToUi(new ProgressDialogRunnable());
        }
        FileOperationPacket packet = new FileOperationPacket();
        // An empty path leaves packet.path at the FileOperationPacket default instead of setting
        // it to the empty string.
        if (!path.equals("")) {
            packet.path = path;
        }
        packet.command = "list";
        packet.remotePath = remoteFilePath;
        XTService.getInstance().SendMessage(MessageCodec.encode(packet).toXML());
    }

    /**
     * Precondition: selectedDevice is non-null, which onBtnClick guarantees just before calling
     * this. The dialog is built on the application's current activity, since a static method has
     * no instance of its own.
     */
    protected static void showPasswordDialog() {
        kindDialogBuilder = new AlertDialog.Builder(XTApplication.getInstance().getCurrentActivity());
        final View dialogView = LayoutInflater.from(XTApplication.getInstance().getCurrentActivity()).inflate(R.layout.con_kind_dialog, null);
        kindRadioGroup = (RadioGroup) dialogView.findViewById(R.id.RadioGroup01);
        queRadio = (RadioButton) dialogView.findViewById(R.id.con_kind_que);
        pawRadio = (RadioButton) dialogView.findViewById(R.id.con_kind_paw);
        pawEdit = (EditText) dialogView.findViewById(R.id.paw_EditText);
        // A remembered access code is pre-filled with the cursor placed after its last character.
        if (selectedDevice.accessCode != null && selectedDevice.accessCode.length() > 0) {
            pawEdit.setText(selectedDevice.accessCode);
            pawEdit.setSelection(selectedDevice.accessCode.length());
        }
        pawEdit.requestFocus();
        pawEdit.setEnabled(true);
        kindRadioGroup.setOnCheckedChangeListener(new CodeRadioListener());
        kindDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
        kindDialogBuilder.setTitle(XTApplication.getInstance().getResources().getString(R.string.con_paw_tips));

        kindDialogBuilder.setView(dialogView);
        kindDialogBuilder.setPositiveButton(XTApplication.getInstance().getResources().getString(R.string.btn_ok), new ConfirmCodeClickListener())
                .setNegativeButton(XTApplication.getInstance().getResources().getString(R.string.btn_cancel), new DismissConnectDialogListener()).show();
    }

    /**
     * Only the tips_online string shows the ready icon; every other resource id shows the
     * unselected dot, and the same id becomes the status text.
     */
    public static void setStatusText(int txt) {
        if (txt == R.string.tips_online) {
            loginImage.setImageDrawable(XTApplication.getInstance().getCurrentActivity().getResources().getDrawable(R.drawable.icon_ready));
        } else {
            loginImage.setImageDrawable(XTApplication.getInstance().getCurrentActivity().getResources().getDrawable(R.drawable.dot_unselected));
        }
        wifiInfoView.setText(txt);
    }

    public static void startRemoteFileConnect(Device dev) {
        connectingDialog = new ProgressDialog(XTApplication.getInstance().getCurrentActivity());
        connectingDialog.setMessage(XTApplication.getInstance().getCurrentActivity().getString(R.string.file_conning));
        connectingDialog.setOnCancelListener(new ConnectCancelListener2());
        connectingDialog.show();
        // The handle from InitRemoteFileManager is kept; later progress of this connect arrives
        // through onEvent.
        remoteFileHandle = XTService.getInstance().InitRemoteFileManager(dev.account, dev.accessCode);
    }

    public static void refreshHistory() {
        XTApplication.postToUi(new RefreshHistoryRunnable());
    }

    /**
     * Status codes compared against the what argument of onEvent.
     */
    static int ERROR_NEG4 = -4;
    static int ERROR_NEG3 = -3;
    static int STATUS_DISMISS = -2;
    static int STATUS_CONED = -1;
    static int STATUS_SUCCESS = 0;
    static int STATUS_ONE = 1;
    static int STATUS_CHANNEL_CLOSED = 2;
    static int STATUS_THREE = 3;
    static int STATUS_FOUR = 4;
    static int STATUS_SESSION_CLOSED = 5;

    static int STATUS_TEN = 10;
    static int STATUS_CONED_SIZE = 100;
    static int STATUS_READY = 101;
    static int STATUS_TIMEOUT = 102;
    static int STATUS_REJECTED = 103;

    /**
     * On LEVEL_CONNECTED, RemoteActivity is opened with the device and the start time recorded. If
     * the file screen's or SD-card screen's dialog is showing, only that dialog is dismissed;
     * otherwise the connect came from this screen, so the device is added to history and this
     * dialog is dismissed.
     */
    @Override
    public final void onProgress(int what, int arg1) {
        if (what == XTService.LEVEL_CONNECTED) {
            Intent rcIntent = new Intent(XTApplication.getInstance().getCurrentActivity(), RemoteActivity.class);
            rcIntent.putExtra("device", selectedDevice);
            XTApplication.getInstance().getCurrentActivity().startActivity(rcIntent);
            SettingsActivity.startTime = SettingsActivity.currentTime();
            if (ConnectingFileActivity.connectingDialog != null && ConnectingFileActivity.connectingDialog.isShowing()) {
                ConnectingFileActivity.connectingDialog.dismiss();
            } else if (SDCardActivity.connectDialog != null && SDCardActivity.connectDialog.isShowing()) {
                SDCardActivity.connectDialog.dismiss();
            } else {
                ConnectionHistory.getInstance().add(selectedDevice);
                ConnectionHistory.getInstance().refreshStatus();
                if (connectingDialog.isShowing()) {
                    connectingDialog.dismiss();
                }
            }
        } else if (what == XTService.LEVEL_DISCONNECTED) {
            if (connectingDialog.isShowing()) {
                connectingDialog.dismiss();
            }
            // The disconnect notice, like the failure and session-end notices below, is posted
            // with arg1 so the task can pick a message for that code.
            XTApplication.postToUi(new DisconnectNoticeTask(this, arg1));
        } else if (what == XTService.LEVEL_CONNECT_FAILED) {
            XTApplication.postToUi(new ConnectErrorTask(this, arg1));
        } else if (what == XTService.LEVEL_SESSION_ENDED) {
            XTApplication.postToUi(new ProbeTimeoutTask(this, arg1));
        }
    }

    /**
     * Handles file-mode events: dialog updates, readiness flags, the base path and the relay port;
     * rejections, timeouts and a closed data channel are only logged.
     */
    @Override
    public final void onEvent(int what, int arg1, String str) {
        if (what == STATUS_DISMISS) {
            if (connectingDialog != null && connectingDialog.isShowing()) {
                connectingDialog.dismiss();
            }
        } else if (what == STATUS_CONED) {
            if (connectingDialog != null) {
                connectingDialog.setMessage(XTApplication.getInstance().getCurrentActivity().getString(R.string.file_coned));
            }
        } else if (what == STATUS_SUCCESS) {
            // The path received here is sent as remotePath by every later requestFileList call.
            remoteFileReady = true;
            remoteFilePath = str;
            connectingDialog.setMessage(XTApplication.getInstance().getCurrentActivity().getString(R.string.file_conning_success));
            if (connectingDialog != null && connectingDialog.isShowing()) {
                connectingDialog.dismiss();
            }
        } else if (what == STATUS_CONED_SIZE) {
            remoteFileReady = true;
            // arg1 carries the relay port for this code.
            relayPort = arg1;
            if (connectingDialog != null) {
                connectingDialog.setMessage(XTApplication.getInstance().getCurrentActivity().getString(R.string.file_coned));
            }
        } else if (what == STATUS_THREE) {
            remoteFileReady = true;
        } else if (what == STATUS_FOUR) {
        } else if (what == STATUS_READY) {
            remoteFileReady = true;
        } else if (what == STATUS_REJECTED) {
            Log.d("OnStaticRemoteFileResponse:", "对方拒绝了你的请求");
        } else if (what == STATUS_TIMEOUT) {
            Log.d("OnStaticRemoteFileResponse:", "连接超时，请稍后重试");
        } else if (what == STATUS_CHANNEL_CLOSED) {
            Log.d("OnStaticRemoteFileResponse:", "数据通道断开");
        } else if (what == STATUS_SESSION_CLOSED) {
            Log.d("OnStaticRemoteFileResponse:", "会话连接断开");
            if (connectingDialog != null && connectingDialog.isShowing()) {
                connectingDialog.dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are stored in static fields so the static helpers such as setStatusText and
        // showPasswordDialog can update them.
        setContentView(R.layout.connect);
        wifiInfoView = (TextView) findViewById(R.id.tvWifiInfo);
        accountEdit = (EditText) findViewById(R.id.etAccount);
        loginImage = (ImageView) findViewById(R.id.Login_Img);
        rootLayout = (RelativeLayout) findViewById(R.id.idlinearlayout);
        historyView = getLayoutInflater().inflate(R.layout.history_device, null, true);
        historyList = (ListView) historyView.findViewById(R.id.device_list);
        clearHistoryView = (TextView) historyView.findViewById(R.id.history_clear);
        historyAdapter = new DeviceAdapter(this, ConnectionHistory.getInstance().getList(), false, false);
        // The footer reads 'no history' for an empty list and 'clear history' otherwise.
        if (historyAdapter.getCount() == 0) {
            clearHistoryView.setText(R.string.history_none);
        } else {
            clearHistoryView.setText(R.string.history_clear);
        }
        historyList.setAdapter(historyAdapter);
        historyPopup = new PopupWindow(historyView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that outside touches, enabled on the next line, can
        // dismiss the popup.
        historyPopup.setBackgroundDrawable(new BitmapDrawable());
        historyPopup.setOutsideTouchable(true);

        clearHistoryView.setOnClickListener(new ClearHistoryClickListener(this));
        historyList.setOnItemClickListener(new HistoryItemClickListener2(this));
        historyList.setOnItemLongClickListener(new HistoryItemLongClickListener2(this));

        RadioGroup modeGroup = (RadioGroup) findViewById(R.id.Con_RadioGroup);
        controlRadio = (RadioButton) findViewById(R.id.con_Control);
        findViewById(R.id.con_file);
        modeGroup.setOnCheckedChangeListener(new ConnectRadioListener(this));
        // Reads the mode from the control button as laid out, so the flag matches the screen
        // before the user touches the radio group.
        controlChosen = controlRadio.isChecked();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // historyAdapter is static, so nulling it releases the reference to this activity after it
        // is destroyed.
        historyAdapter = null;
        historyList.setAdapter(null);
        historyList.setOnItemClickListener(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both listeners are removed here and re-added in onResume, so callbacks arrive only while
        // this screen is in the foreground.
        EventDispatcher.removeListener(this);
        CallbackRegistry.removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        RemoteActivity.instance = null;
        EventDispatcher.addListener(this);
        CallbackRegistry.addListener(this);
        // Registers this instance as the connect screen, which other code reaches through
        // XTApplication.
        XTApplication.getInstance().setConnectActivity(this);

        // Called on every resume; repeated start requests go to the already running service rather
        // than creating a second one.
        startService(new Intent(this, XTNetService.class));

        // The newest history device is filled in only when the box is empty, so text the user has
        // typed survives pause and resume.
        if (accountEdit.getText().toString().equals("")) {
            selectedDevice = ConnectionHistory.getInstance().getLatest();
            if (selectedDevice != null) {
                accountEdit.setText(selectedDevice.account);
                accountEdit.setSelection(selectedDevice.account.length());
                accountEdit.requestFocus();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Whenever the stored IS_CRASH setting is true, ReportActivity is opened on each start of
        // this screen.
        if (Settings.getBoolean("IS_CRASH")) {
            startActivity(new Intent(this, ReportActivity.class));
        }
    }
}
