/*
 * Reacts on the UI side to one response event from the remote-file connection. Depending on the
 * code, it sets alert text for a wrong authorization code or a timeout, opens
 * ConnectingFileActivity after authentication, records the relay port, or closes the file screens
 * when the session ends. Afterwards any pending alert text is shown, and the event is always
 * forwarded to EventDispatcher.
 */
package cn.xt800;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.xt800.net.EventDispatcher;

final class ResponseRunnable implements Runnable {
  /**
   * code picks the branch. text is the remote file path on OPT_AUTH_OK, value is the relay port on
   * OPT_RELAY_READY, and all three are forwarded.
   */
  private final int code;
  private final String text;
  private final int value;

  ResponseRunnable(int code, String text, int value) {
    super();
    this.code = code;
    this.text = text;
    this.value = value;
  }

  @Override
  public final void run() {
    // Alert text set in this branch is shown at the end of run.
    if (code == XTService.OPT_AUTHCODE_ERROR) {
      // 授权码错误
      Log.d("OnStaticRemoteFileResponse:", "授权码错误，重新输入");
      XTService.alertText = XTApplication.getInstance().getString(
          R.string.pw_error_tips);
    } else if (code == XTService.OPT_PEER_OFFLINE) {
      Log.d("OnStaticRemoteFileResponse:", "用户处于离线状态，请稍后重试。");
      ConnectActivity.showUnavailableNotice();
    } else if (code == XTService.OPT_AUTH_OK) {
      // Authentication adds the selected device to the history and stores the path. It then opens
      // the file screen from the current activity and closes the connecting dialog.
      ConnectActivity.remoteFileReady = true;
      ConnectionHistory.getInstance().add(ConnectActivity.selectedDevice);
      ConnectionHistory.getInstance().refreshStatus();
      ConnectActivity.remoteFilePath = text;
      final Intent intent = new Intent().setClass(XTApplication.getInstance().getCurrentActivity(), ConnectingFileActivity.class);
      XTApplication.getInstance().getCurrentActivity().startActivity(intent);
      Log.d("OnStaticRemoteFileResponse:", "认证成功，正在连接...");
      if (null != ConnectActivity.connectingDialog && ConnectActivity.connectingDialog.isShowing()) {
        ConnectActivity.connectingDialog.dismiss();
      }
    } else if (code == XTService.OPT_RELAY_READY) {
      ConnectActivity.remoteFileReady = true;
      ConnectActivity.relayPort = value;
      Log.d("OnStaticRemoteFileResponse:", "数据转接通道初始化完毕...");
    } else if (code == XTService.OPT_RELAY_CONNECTED) {
      Log.d("OnStaticRemoteFileResponse:", "数据转接通道连通...");
      ConnectActivity.remoteFileReady = true;
      try {
        if (null != XTService.alertDialog && XTService.alertDialog.isShowing()) {
          XTService.alertDialog.dismiss();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (code == XTService.OPT_4) {
    } else if (code == XTService.OPT_REQUEST_ACCEPTED) {
      ConnectActivity.remoteFileReady = true;
      // 对方接受请求，正在连接
      Log.d("OnStaticRemoteFileResponse:", "对方接受请求，正在连接...");
    } else if (code == XTService.OPT_REQUEST_REJECTED) {
      // 对方拒绝请求
      Log.d("OnStaticRemoteFileResponse:", "对方拒绝了你的请求");
    } else if (code == XTService.OPT_REQUEST_TIMEOUT) {
      // 请求超时
      Log.d("OnStaticRemoteFileResponse:", "连接超时，请稍后重试");
      XTService.alertText = XTApplication.getInstance().getString(
          R.string.timeout_tips);
    } else if (code == XTService.OPT_CHANNEL_CLOSED) {
      Log.d("OnStaticRemoteFileResponse:", "数据通道断开");
    } else if (code == XTService.OPT_SESSION_CLOSED) {
      // { 连接断开 }
      Log.d("OnStaticRemoteFileResponse:", "会话连接断开");
      XTService.resetFileTransfer();
      if (null != ConnectingFileActivity.instance) {
        ConnectingFileActivity.instance.finish();
      }
      if (null != SDCardActivity.instance) {
        SDCardActivity.instance.finish();
      }
      // A toast and a return to MainActivity happen only when no alert text is pending and
      // remoteFileHandle is nonzero.
      if (XTService.alertText.equals("")
          && 0L != ConnectActivity.remoteFileHandle) {
        try {
          if (null != XTService.alertDialog
              && XTService.alertDialog.isShowing()) {
            XTService.alertDialog.dismiss();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        Toast.makeText(XTApplication.getInstance().getCurrentActivity(),
            R.string.remote_unavailable, Toast.LENGTH_LONG).show();
        final Intent intent = new Intent(XTApplication.getInstance()
            .getCurrentActivity(), MainActivity.class);
        XTApplication.getInstance().getCurrentActivity().startActivity(intent);
      }
      // Clearing alertText here means a session close never reaches showAlert below.
      XTService.alertText = "";
    }
    if (!XTService.alertText.equals("")) {
      XTService.showAlert(XTService.alertText);
    }
    // Dispatch runs for every code, after the local handling.
    EventDispatcher.dispatchEvent(code, value, text);
  }
}
