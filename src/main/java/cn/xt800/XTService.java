/*
 * Wraps the native client libraries: it loads them, drives native login, connect, input and
 * frame-size calls around one stored session handle, and receives static callbacks for login
 * state, file transfer, XMPP stanzas, frames and remote file events. Incoming XMPP text is parsed
 * into Smack packets and routed by type to the device list, presence cache, upgrade check and
 * remote file browser. Login state changes update loggedIn and are forwarded to ServiceStatusHub,
 * where listeners such as ReloginListener react. Most UI work is posted to the UI thread through
 * XTApplication.postToUi, and the shared instance comes from getInstance.
 */
package cn.xt800;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import cn.xt800.dialog.Settings;
import cn.xt800.dialog.XTUtils;
import cn.xt800.net.ServiceStatusHub;
import cn.xt800.net.XTNetService;
import cn.xt800.net.update.UpdateInfo;
import cn.xt800.net.update.UpdateParser;
import remote.protocol.file.message.FileOperationPacket;
import remote.protocol.file.message.MessageCodec;

import java.io.StringReader;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XTService
{
	/**
	 * Runs once, when the class is first initialized, loading the native libraries in the listed
	 * order before any native method below can be used.
	 */
	static
	{
		System.loadLibrary("stlport_shared");
		System.loadLibrary("jpeg");
		System.loadLibrary("xtvclient");
		System.loadLibrary("expat");
		System.loadLibrary("srtp");
		System.loadLibrary("xtcore");
		System.loadLibrary("xtclient");

	}

	private String jabberId;
	/**
	 * Last non-empty jid seen by OnStaticRemoteFileResponse; starts empty.
	 */
	public static String lastJid = "";
	private String userId;
	private boolean initialized = false;
	/**
	 * Handle from the latest connect or connectRemoteControl call; disconnect, the input senders
	 * and the frame-size getters all pass it to the native side. A value above zero is logged as
	 * connected.
	 */
	private long sessionHandle;
	static AlertDialog alertDialog = null;
	static AlertDialog tipDialog = null;
	public static int RESULT_0 = 0;
	public static int RESULT_1 = 1;
	public static int RESULT_2 = 2;
	public static int RESULT_3 = 3;
	public static int RESULT_BAD_PASSWORD = 4;
	public static int RESULT_5 = 5;
	public static int RESULT_6 = 6;
	public static int RESULT_7 = 7;
	public static int RESULT_8 = 8;
	public static int RESULT_9 = 9;
	public static int RESULT_10 = 10;
	public static int RESULT_11 = 11;
	public static int RESULT_12 = 12;
	public static int STATE_DISCONNECTED = 0;
	public static int STATE_CONNECTING = 1;
	public static int STATE_INITIALIZING = 2;
	public static int STATE_LOGGED_IN = 3;
	public static int STATE_LOGGED_OUT = 4;
	public static int EVENT_OFFLINE = 0;
	public static int EVENT_1 = 1;
	public static int EVENT_2 = 2;
	public static int EVENT_LOGGED_IN = 3;
	public static int EVENT_4 = 4;
	public static int EVENT_5 = 5;
	public static int MODE_0 = 0;
	public static int MODE_1 = 1;
	public static int MODE_2 = 2;
	public static int MODE_3 = 3;
	public static int MODE_4 = 4;
	static int FILETRANS_STATE_NONE = 0;
	static int FILETRANS_STATE_INIT = 1;
	static int FILETRANS_STATE_CONNECTING = 2;
	static int FILETRANS_STATE_ESTABLISHED = 3;
	static int FILETRANS_STATE_COMPLETE = 4;
	static int FILETRANS_STATE_DISCONNECT = 5;
	static int FILETRANS_STATE_FILEERROR = 6;
	static int PROTOCOL_0 = 0;
	static int PROTOCOL_1 = 1;
	static int PROTOCOL_2 = 2;
	static int PROTOCOL_3 = 3;
	static int PROTOCOL_4 = 4;
	static int QUALITY_0 = 0;
	static int QUALITY_1 = 1;
	static int QUALITY_2 = 2;
	static int QUALITY_3 = 3;
	static int LEVEL_0 = 0;
	static int LEVEL_1 = 1;
	static int LEVEL_2 = 2;
	static int LEVEL_3 = 3;
	static int LEVEL_4 = 4;
	static int LEVEL_CONNECTED = 5;
	static int LEVEL_DISCONNECTED = 6;
	static int LEVEL_CONNECT_FAILED = 7;
	static int LEVEL_SESSION_ENDED = 8;
	static int CODE_0 = 0;
	/**
	 * Negative error codes; ConnectErrorTask and ProbeTimeoutTask pick alert strings from several
	 * of them and print the code in brackets.
	 */
	static int ERR_NEG_1 = -1;
	static int ERR_AUTHCODE = -2;
	static int ERR_UNAUTHORIZED = -10;
	static int ERR_FORBID_VISIT = -11;
	static int ERR_NEG_12 = -12;
	static int ERR_NEG_13 = -13;
	static int ERR_NEG_14 = -14;
	static int ERR_NEG_15 = -15;
	static int ERR_NEG_16 = -16;
	static int ERR_MAX_CONNECT_LIMIT = -17;
	static int ERR_NEG_19 = -19;
	static int ERR_RDP_CONFLICT = -21;
	static int ERR_RDP_CONFLICT_2 = -22;
	static int ERR_CLOSE_DIALOG = -3;
	static int ERR_PROBE_TIMEOUT = -4;
	static int ERR_NEG_18 = -18;
	static int ERR_CLOSED_BY_SERVER = -20;
	static int ERR_RDP_CONFLICT_3 = -23;
	static int ERR_NEG_24 = -24;
	static int ERR_NEG_100 = -100;
	static int ERR_NEG_101 = -101;
	static long FLAG_1 = 1;
	static long FLAG_2 = 2;
	static long FLAG_4 = 4;
	static long FLAG_8 = 8;
	static long FLAG_22 = 22;
	static long FLAG_AUDIO = FLAG_8;
	static long FLAG_VIDEO = FLAG_22;
	static long primaryButtonMask = FLAG_1;
	static long secondaryButtonMask = FLAG_4;
	static long wheelUpMask = FLAG_8;
	static long wheelDownMask = 16;
	static int pointerFlags = 0;
	static int OPT_NEG_4 = -4;
	static int OPT_NEG_3 = -3;
	static int OPT_AUTHCODE_ERROR = -2;
	static int OPT_PEER_OFFLINE = -1;
	static int OPT_AUTH_OK = 0;
	static int OPT_1 = 1;
	static int OPT_CHANNEL_CLOSED = 2;
	static int OPT_RELAY_CONNECTED = 3;
	static int OPT_4 = 4;
	static int OPT_SESSION_CLOSED = 5;
	static int OPT_10 = 10;
	static int OPT_RELAY_READY = 100;
	static int OPT_REQUEST_ACCEPTED = 101;
	static int OPT_REQUEST_TIMEOUT = 102;
	static int OPT_REQUEST_REJECTED = 103;
	static String alertText = "";
	/**
	 * Set true on STATE_LOGGED_IN and false on STATE_LOGGED_OUT by OnStaticXmppStateChange; logout
	 * skips the native Logout while it is false.
	 */
	public static boolean loggedIn;
	/**
	 * Reset to false each time login schedules a login check.
	 */
	public static boolean statusReported = false;
	private static XTService instance;

	
	public native int Login(String user, String domain, String resource,
			String password, String pluginXml, int port);
	
	/**
	 * Sends pointer input for the current session; buttons is passed as the native flags argument.
	 */
	public final int sendPointerEvent(int x, int y, int buttons)
	{
		return xtvSendPointerEvent(sessionHandle, x, y, buttons);
	}
	public final int sendKeyEvent(long keycode, int flags)
	{
		return xtvSendKeyEvent(sessionHandle, keycode, flags);
	}
	
	/**
	 * Registers IQ providers with Smack's global ProviderManager, so parseIQ in
	 * OnStaticXmppMessageReieved hands xt:upd and xt:filemanager child elements to UpdateParser
	 * and MessageCodec. Because getInstance keeps one instance, this normally runs once.
	 */
	public XTService() 
	{
		ProviderManager.getInstance().addIQProvider("xt", "xt:upd", new UpdateParser());
		ProviderManager.getInstance().addIQProvider("query", "xt:filemanager", new MessageCodec());
	}
	
	public void OnInit()
	{

	}

	public void OnLogCallback(String log)
	{

	}

	public native int Init(int stateLimit);

	public native int Logout();

	public native int SendMessage(String xmlStanza);//发送消息

	public native String XTEncode(String xmlStanza);

	public native int QueryRemoteControl(String targetJid, String verificationPass,
			int flag, int connectType, int sessionLevel);

	public static void OnStaticInit()
	{

	}

	public static void OnStaticLogCallback(String buffer)
	{

	}
	
	/**
	 * Builds the full jid from stored settings, for example uid "u1", domain "d" and prefix "p"
	 * give "u1@d/p", shows a tip, then calls native Login with the server host and port. A missing
	 * uid or password becomes an empty string.
	 */
	public final void login()
	{
		Log.d("XTService", "do login");
		String userId = Settings.getOrDefault("identity.uid", "");
		String password = Settings.getOrDefault("identity.pwd", "");
		
		String domain = Settings.domain;
		String temAppPrefix = Settings.appPrefix;
		
		jabberId = String.format("%s@%s/%s", userId, domain, temAppPrefix);
		this.userId = userId;
		
		XTNetService.getInstance().showTip(R.string.tips_try_logging);
		
		Login(userId, domain, temAppPrefix, password, XTApplication.getInstance().getServerHost(), XTApplication.getInstance().getServerPort());
		
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(XTApplication.getInstance());
		// Only with the settings_server preference on: clears statusReported, cancels a
		// still-pending check from an earlier login, and schedules a new LoginCheckTask to run
		// once after 4000 ms on a daemon Timer thread.
		if (prefs.getBoolean("settings_server", false)) 
		{
			statusReported = false;
			if ((loginCheckTimer != null) && (loginCheckTask != null)) 
			{
				loginCheckTask.cancel();
			}
			this.loginCheckTask = new LoginCheckTask(this);
			this.loginCheckTimer = new Timer(true);
			loginCheckTimer.schedule(loginCheckTask, 4000L);
		}
	}
	
	/**
	 * Timer and task for the delayed login check; both stay null until login runs with
	 * settings_server on.
	 */
	Timer loginCheckTimer;
	TimerTask loginCheckTask;
	
	public native int xtvConnect(String targetJid, String verificationPass,
			int connectType, int sessionLevel);

	/**
	 * Picks the quality passed to the connect natives: QUALITY_3 unless the active network is
	 * Wi-Fi, where the stored settings.quality is used and a stored 0 becomes QUALITY_2. So mobile
	 * or no network gives 3, Wi-Fi with 0 gives 2, and Wi-Fi with 1 gives 1.
	 */
	private static int getQuality()
	{
		int quality = QUALITY_3;

		ConnectivityManager mConnMgr = (ConnectivityManager) XTApplication.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo info = mConnMgr.getActiveNetworkInfo();
		// No active network gives -1, which is not TYPE_WIFI, so QUALITY_3 stays.
		int networkType = (info != null) ? info.getType()
				: -1;

		if (networkType == ConnectivityManager.TYPE_WIFI)
		{
			quality = Settings.getInt("settings.quality");
			if(quality == 0)
			{
				quality = QUALITY_2;
			}
			
		}
		else
		{
			Log.d("XTService", "QUALITY: " + quality);
		}

		return quality;
	}
	
	/**
	 * Opens a session to the device's jid with PROTOCOL_0 and the current quality. The int result
	 * of xtvConnect is widened and kept as sessionHandle even when it is zero or negative,
	 * replacing any earlier handle.
	 */
	public final void connect(Device device)
	{
		sessionHandle = xtvConnect(device.jid, device.password, PROTOCOL_0, getQuality());
		if (sessionHandle > 0)
			Log.d("XTService", "connected");
		else
			Log.d("XTService", "connect failed.");
	}

	protected final void showLoginError()
	{

		XTApplication.postToUi(new LoginErrorRunnable(this));
	}
	
	//获取远程控制主机等待连接
	public final void connectRemoteControl(Device device)
	{
		// Unlike connect, this adds the domain to the jid through XTUtils.withDomain and goes
		// through QueryRemoteControl with flag 0.
		sessionHandle = QueryRemoteControl(XTUtils.withDomain(device.jid), device.password, 0, PROTOCOL_0, getQuality());
		if (sessionHandle > 0)
			Log.d("XTService", "connected");
		else
			Log.d("XTService", "connect failed.");
	}
	
	
	/**
	 * Calls native Logout only while loggedIn is true; loggedIn itself changes only when the
	 * STATE_LOGGED_OUT callback arrives.
	 */
	public final void logout()
	{
		Log.d("XTService", "do logout");
		if(loggedIn)
		{
			Logout();
		}
	}
	
	/**
	 * Ends the session held in sessionHandle; ConnectCancelListener calls this when its dialog is
	 * cancelled. sessionHandle is not cleared here.
	 */
	public final void disconnect()
	{
		xtvDisconnect(sessionHandle);
	}

	public static void OnStaticXmppStateChange(int state, int arg1, int arg2)
	{
		// States 0, 1 and 2 (disconnected, connecting, initializing) skip this block and only
		// reach the dispatch below.
		if (state != STATE_DISCONNECTED  && state != STATE_CONNECTING && state != STATE_INITIALIZING)
		{
			if (state == STATE_LOGGED_IN)//STATE_LOGGED_IN 3 登录成功
			{
				// On login, this marks loggedIn, posts the dialog dismissal, empties the device
				// list and sends a roster query. The roster reply comes back through
				// OnStaticXmppMessageReieved, and handleStanza refills the list.
				loggedIn = true;
				// post to ui thread
				XTApplication.postToUi(new DismissDialogRunnable());
				
				DeviceGroupManager.getInstance().clearDevices();
				//query friends Roster
				
				XTService.getInstance().SendMessage(new RosterPacket().toXML());
				
				
			}
			else if(state == STATE_LOGGED_OUT)//未登录
			{
				loggedIn = false;
			}
		}

		// Every state, including 0 to 2, goes to ServiceStatusHub with arg1 after the flags above
		// are set, so listeners such as ReloginListener see loggedIn already updated; arg2 is not
		// passed on.
		ServiceStatusHub.dispatchStatus(state, arg1);

	}

	public final int getFrameWidth()
	{
		return xtvGetFrameWidth(sessionHandle);
	}

	public final int getFrameHeight()
	{
		return xtvGetFrameHeight(sessionHandle);
	}

	/**
	 * Only logs. For example, transfer 7 in state 1 logs "FileTransTask: 7 State:
	 * FILETRANS_STATE_INIT", and an unknown state 9 logs the number 9.
	 */
	public static void OnStaticXmppFileTransferState(int transferId,
			int state)
	{
		String text = "FileTransTask: " + Integer.toString(transferId);
		if(state == FILETRANS_STATE_NONE)
		{
			text += " State: FILETRANS_STATE_NONE";
		}
		else if(state == FILETRANS_STATE_INIT)
		{
			text += " State: FILETRANS_STATE_INIT";
		}
		else if(state == FILETRANS_STATE_CONNECTING)
		{
			text += " State: FILETRANS_STATE_CONNECTING";
		}
		else if(state == FILETRANS_STATE_ESTABLISHED)
			text += " State: FILETRANS_STATE_ESTABISHED";
		else if(state == FILETRANS_STATE_COMPLETE)
		{
			text += " State: FILETRANS_STATE_COMPLETE";
		}
		else if(state == FILETRANS_STATE_DISCONNECT)
		{
			text += " State: FILETRANS_STATE_DISCONNECT";
		}
		else if(state == FILETRANS_STATE_FILEERROR)
		{
			text += " State: FILETRANS_STATE_FILEERROR";
		}
		else
		{
			text += (" State: " + Integer.toString(state));
		}
		
		Log.d("OnStaticXmppFileTransferState", text);
	}

	/**
	 * Only logs, for example "FileTransTask: 7 Progress: 50 Rate: 120".
	 */
	public static void OnStaticXmppFileTransferProgress(int transferId, int percent,
			int speed)
	{
		String text = "FileTransTask: " + Integer.toString(transferId);
		text += " Progress: ";
		text += Integer.toString(percent);
		text += " Rate: ";
		text += Integer.toString(speed);
		Log.d("OnStaticXmppFileTransferProgress", text);
	}

	/**
	 * Parses a buffer that may hold several stanzas: each start tag named message, iq or presence
	 * becomes a Smack packet for handleStanza, and other tags are skipped. Namespace processing is
	 * on so the IQ providers registered in the constructor match by namespace. Any exception is
	 * printed and ends parsing, so stanzas after the failing one in the same buffer are dropped.
	 */
	public static void OnStaticXmppMessageReieved(String buffer)
	{

		try
		{
			XmlPullParser xpp = XmlPullParserFactory.newInstance()
					.newPullParser();
			xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			xpp.setInput(new StringReader(buffer));
			int eventType = xpp.getEventType();

			Packet stanza;
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if (eventType == XmlPullParser.START_TAG)// 判断XML文档开始标签
				{
					String currentNode = xpp.getName();
					if (currentNode.equals("message"))
					{
						// The Smack parse calls read through the stanza's children, so next()
						// below moves on past the whole stanza.
						stanza = PacketParserUtils.parseMessage(xpp);
						handleStanza(stanza);
						stanza = null;
					}
					else if (currentNode.equals("iq"))
					{
						stanza = PacketParserUtils.parseIQ(xpp, null);
						handleStanza(stanza);
						stanza = null;
					}
					else if (currentNode.equals("presence"))
					{
						stanza = PacketParserUtils.parsePresence(xpp);
						handleStanza(stanza);
						stanza = null;
					}

				}
				eventType = xpp.next();
			}

		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();

		}
		catch (Exception e)
		{

			e.printStackTrace();
		}

	}

	/**
	 * Builds and shows a dialog on the current activity and keeps it in alertDialog; the OK button
	 * has no listener, so it only closes the dialog.
	 */
	protected static void showAlert(String message)
	{
		alertDialog = new AlertDialog.Builder(XTApplication.getInstance().getCurrentActivity())
				.setTitle(XTApplication.getInstance().getString(R.string.about_share_subject)).setMessage(message)
				.setPositiveButton(XTApplication.getInstance().getString(R.string.btn_ok), null).show();
	}

	/**
	 * Resets the static selection and path state of the file browser screens so the next file
	 * session starts empty; pendingItems is cleared only when it exists.
	 */
	protected static void resetFileTransfer()
	{
		
		ConnectingFileActivity.selectedFiles.clear();
		ConnectingFileActivity.selectedCount = 0;
		ConnectingFileActivity.fileListView = null;
		FileAdapter.currentPath = "";
		AddFileClickActivity.folderCount = 0;
		FileAdapter.shownList.clear();
		ConnectingFileActivity.listJid = "";
		
		if(SDCardActivity.pendingItems != null)
			SDCardActivity.pendingItems.clear();
		SDCardActivity.shownDir = null;
		SDCardActivity.selectedCount = 0;
		SDCardActivity.showingSelection = false;
	}

	/**
	 * handleStanza passes a headline's body as message and its subject as link.
	 */
	static void postNotice(String message, String link)
	{
		XTApplication.postToUi(new NotifyRunnable(message, link));
	}

	/**
	 * Routes one parsed packet by its class; null packets and unmatched types are ignored.
	 */
	private static void handleStanza(Packet stanza)
	{
		if (stanza != null)
		{
			if (stanza instanceof Message)//消息
			{
				Message msg = (Message) stanza;
				Message.Type type = msg.getType();

				// Only headline messages pass this test, so all other message types are dropped.
				if (type != Message.Type.normal && type == Message.Type.headline)
				{
					postNotice(msg.getBody(), msg.getSubject());
				}
			}
			else if (stanza instanceof RosterPacket) //查询好友的回调
			{
				
				// Each item is keyed by the name part of its jid, so "u1@d/p" becomes device "u1",
				// and takes its first group, or "" when it has none.
				Collection<RosterPacket.Item> itemList = ((RosterPacket) stanza).getRosterItems();

				for (RosterPacket.Item item : itemList)
				{
					Device newDevice = new Device(StringUtils.parseName(item.getUser()));
					newDevice.name = item.getName();
					newDevice.groupName = item.getGroupNames().isEmpty() ? "" : item.getGroupNames().iterator().next();
					// For a removal, the group comes from the local manager rather than the item,
					// and the adapter is told only when the current filter equals that group.
					if (item.getItemType() == RosterPacket.ItemType.remove)
					{
						newDevice.groupName = DeviceGroupManager.getInstance().getGroupName(newDevice);
						DeviceGroupManager.getInstance().removeDevice(newDevice);
						if(!newDevice.groupName.equals(""))
						{
							DeviceGroupManager.getInstance().removeGroup(newDevice);
							if(RosterActivity.filterText != null && RosterActivity.filterText.equals(newDevice.groupName))
							{
								DeviceAdapter.notifyChange(newDevice, "remove");
							}
						}
					}
					else if (item.getItemType() == RosterPacket.ItemType.both || item.getItemType() == RosterPacket.ItemType.to)
					{
						//根据好友的jid字段 在本地查询抽入群组树
						newDevice.category = XTApplication.getInstance().getString(R.string.my_device);
						// Only both and to subscriptions add the device; other item types are
						// skipped. The adapter is notified when the filter matches the device's
						// group.
						DeviceGroupManager.getInstance().addDevice(newDevice);
						DeviceGroupManager.getInstance().addGroup(newDevice);
						if(!newDevice.groupName.equals(""))
						{
							if(RosterActivity.filterText != null && RosterActivity.filterText.equals(newDevice.groupName))
							{
								DeviceAdapter.notifyChange(newDevice, "update");
							}
						}
					}
				}

			}
			else if (stanza instanceof org.jivesoftware.smack.packet.Presence) // 好友在线状态, read by the device lists
			{
				// Stores the presence type string, such as "available" or "unavailable", under the
				// sender's name part, replacing any earlier value.
				XTApplication.cache.put(StringUtils.parseName(stanza.getFrom()),
						((org.jivesoftware.smack.packet.Presence) stanza).getType().toString());
			}
			else if (stanza instanceof UpdateInfo) // 版本升级结果回调
			{
				UpdateInfo updateInfo = (UpdateInfo) stanza;

				// Only a valid update newer than the installed version code posts
				// UpgradeCheckTask. For example, server version 12 over installed 11 prompts,
				// while 11 or lower only logs.
				if (updateInfo.isValid())
				{
					UpgradeManager upgradeManager = UpgradeManager.getInstance();
					int versionCode = updateInfo.getVer();
					// UpgradeCheckTask shows the first string (the description) and downloads the second (the package uri).
					String description = updateInfo.getDesc();
					String downloadUrl = updateInfo.getUri();
					updateInfo.isForce();

					if (versionCode > XTApplication.getInstance().getVersionCode())
					{
						// post alert to ui thread
						XTApplication.postToUi(new UpgradeCheckTask(upgradeManager, description, downloadUrl));
					}
					else
					{
						Log.d("UpgradeManager", "no new version, ignore");
					}
				}
			}
			else if (stanza instanceof FileOperationPacket) //远程文件系统操作回调
			{
				FileOperationPacket fileOperationObj = (FileOperationPacket) stanza;

				String message;
				if (fileOperationObj.command.equals("list"))
				{
					// Directory listings go straight to MessageCodec.deliver; commands other than
					// list, create, delete and rename are ignored.
					MessageCodec.deliver(fileOperationObj);
				}
				else if (fileOperationObj.command.equals("create"))
				{
					// Only a result of "Ok" counts as success. Any other value shows a toast that
					// includes errorId and result.
					if(fileOperationObj.result.equals("Ok"))
					{
						Log.e("XTService", "创建文件夹成功！！！" + fileOperationObj.path.toString());
						XTUtils.showToast(R.string.Create_file_tip, Toast.LENGTH_SHORT);
						// Refreshes the parent of path, so "/sdcard/a/new" lists "/sdcard/a". path
						// must contain a '/'.
						ConnectActivity.requestFileList(fileOperationObj.path.substring(0, fileOperationObj.path.lastIndexOf("/")));
					}
					else
					{
						message = XTApplication.getInstance().getString(R.string.Create_file_error).toString()
						+ "\n" + XTApplication.getInstance().getString(R.string.file_name_tips).toString()
						+ fileOperationObj.path.toString() + "\n"
						+ XTApplication.getInstance().getString(R.string.send_file_error_id_tips).toString()
						+ fileOperationObj.errorId + "\n"
						+ XTApplication.getInstance().getString(R.string.send_file_success_msg_tips).toString() 
						+ fileOperationObj.result;
						XTUtils.showAlert(XTApplication.getInstance().getCurrentActivity(), message);
					}			
				}
				else if (fileOperationObj.command.equals("delete"))
				{
					// Delete and rename refresh FileAdapter.currentPath rather than the parent of
					// path as create does; their failure alerts give errorId and result.
					if(fileOperationObj.result.equals("Ok"))
					{
						Log.e("XTService", "删除文件夹成功！！！" + fileOperationObj.path.toString());
						XTUtils.showToast(R.string.delete_file_success, Toast.LENGTH_SHORT);
						ConnectActivity.requestFileList(FileAdapter.currentPath);
					}
					else
					{
						message = XTApplication.getInstance().getString(R.string.delete_file_error_tip) + "\n"
						+ XTApplication.getInstance().getString(R.string.send_file_error_id_tips) + fileOperationObj.errorId
						+ "\n" + XTApplication.getInstance().getString(R.string.send_file_success_msg_tips) + fileOperationObj.result;
						XTUtils.showAlert(XTApplication.getInstance().getCurrentActivity(), message);
					}
				}
				else if(fileOperationObj.command.equals("rename"))
				{
					if(fileOperationObj.result.equals("Ok"))
					{
						Log.e("XTService", "文件重命名成功！！！" + fileOperationObj.path.toString());
						XTUtils.showToast(R.string.rename_file_success, Toast.LENGTH_SHORT);
						ConnectActivity.requestFileList(FileAdapter.currentPath);
					}
					else
					{
						message = XTApplication.getInstance().getString(R.string.rename_file_fail) + "\n" + 
						XTApplication.getInstance().getString(R.string.send_file_error_id_tips) + fileOperationObj.errorId +
						"\n" + XTApplication.getInstance().getString(R.string.send_file_success_msg_tips) +
						fileOperationObj.result;
						XTUtils.showAlert(XTApplication.getInstance().getCurrentActivity(), message);
					}
				}
				
			}
		}
	}
	
	public native int xtvDisconnect(long sessionHandle);


	/**
	 * Creates the instance on first call; later calls reuse it, so the constructor's provider
	 * registration is not repeated.
	 */
	public static XTService getInstance()
	{
		if (instance == null)
		{
			instance = new XTService();
		}
		return instance;
	}

	public native int xtvSendPointerEvent(long sessionHandle, int x, int y,
			int flags);
	
	public native int xtvSendKeyEvent(long sessionHandle, long keycode,
			int flags);

	public native int GetLoginState();

	public static void OnStaticXTVFrameUpdate(int state, int what, int arg1)
	{

	}

	public static void OnStaticXTVFrameUpdate(int[] pixels, int width,
			int height, int pixelWidth, int pixelFormat)
	{
		// Frames are drawn only while a RemoteActivity is registered and are dropped otherwise.
		// The int[] overload goes to drawPixels and the byte[] one to drawRgbFrame.
		RemoteActivity activity = XTApplication.getInstance().getRemoteActivity();
		if (activity != null)
		{
			activity.drawPixels(pixels, width, height, pixelWidth, pixelFormat);
		}
	}

	public static void OnStaticXTVFrameUpdate(byte[] pixels, int width, int height, int size, int pixelFormat)
	{
		RemoteActivity activity = XTApplication.getInstance().getRemoteActivity();
		if (activity != null)
		{
			activity.drawRgbFrame(pixels, width, height, size, pixelFormat);
		}
	}

	public static void OnStaticXTVStateChange(int state, int what, int arg1)
	{
		// Forwards state and arg1 to CallbackRegistry; what is not passed on.
		CallbackRegistry.notifyProgress(state, arg1);
	}
	
	public native int xtvGetFrameWidth(long sessionHandle);

	public native int xtvGetFrameHeight(long sessionHandle);

	public static void OnStaticRemoteFileEvent(String jabberId,
			long fileHandle, int eventType, String path1, String path2)
	{

	}

	public static void OnStaticRemoteFileResponse(String jabberId,
			long fileHandle, int eventType, int nData, String msg)
	{

		// Only a non-empty jid replaces lastJid, so an empty one leaves the previous value.
		if(!jabberId.equals(""))
			lastJid = jabberId;
		Log.d("回调:", "jid=" + jabberId + "msg=" + eventType + "intData=" + nData + "strData=" + msg);
		
		// Posts the response to the UI thread. ResponseRunnable gets eventType, msg and nData in
		// that order, and fileHandle is not passed on.
		XTApplication.postToUi(new ResponseRunnable(eventType, msg, nData));

	}

	public native long InitRemoteFileManager(String targetJid, String password);

	public native int UninitRemoteFileManager(long fileHandle);

}
