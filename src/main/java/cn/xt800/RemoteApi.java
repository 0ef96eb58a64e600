/*
 * Registers this device with the application's server over HTTP GET and stores the identity it
 * gets back. buildUrl adds the app prefix, the version and an encoded JSON data block to the
 * caller's parameters. register sends the request through the shared HttpClient, decodes the reply
 * and saves uid and password with the device ID.
 */
package cn.xt800;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.xt800.dialog.HttpHolder;
import cn.xt800.dialog.Settings;
import cn.xt800.dialog.XTUtils;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteApi {

  /**
   * Changes params by adding t, v and possibly data. Pairs come in HashMap order, values are
   * appended as given, and every pair ends with '&', so the URL keeps a trailing '&'.
   */
  private static String buildUrl(String path, HashMap<String, String> params, HashMap<String, String> data) {
    final StringBuffer url = new StringBuffer();
    url.append("http://");
    url.append(XTApplication.getInstance().getServerHost());
    url.append("/");
    url.append(path).append("?");
    params.put("t", Settings.appPrefix);
    params.put("v", XTApplication.getInstance().getVersionName());
    // data is left out when null or empty; otherwise it is turned into JSON and passed through
    // XTUtils.encodeString.
    if (data != null && !data.isEmpty()) {
      params.put("data", XTUtils.encodeString(new JSONObject(data).toString()));
    }
    for (final String key : params.keySet()) {
      url.append(key).append("=").append(params.get(key));
      url.append("&");
    }
    return url.toString();
  }

  public static boolean register() {
    Log.d("RemoteApi", "do reg...");
    final HashMap<String, String> params = new HashMap<String, String>();
    // The same millisecond timestamp goes into both the query and the data block.
    final String time = String.valueOf(new Date().getTime());
    params.put("timestamp", time);

    final HashMap<String, String> data = new HashMap<String, String>();
    data.put("timestamp", time);
    data.put("name", "");
    // The telephony device ID fills the mac field and is also the key handed to saveIdentity.
    final String deviceId = ((TelephonyManager) XTApplication.getInstance()
        .getBaseContext().getSystemService(Context.TELEPHONY_SERVICE))
        .getDeviceId();
    data.put("mac", deviceId);

    final String url = buildUrl("reg", params, data);
    final HttpGet get = new HttpGet(url);
    try {
      final HttpClient httpClient = HttpHolder.getClient();
      final ResponseHandler<String> handler = new BasicResponseHandler();
      String content = httpClient.execute(get, handler);
      // The body goes through XTUtils.passThrough before JSON parsing. ret 0 means success and
      // must come with uid and pwd, or getString throws.
      content = XTUtils.passThrough(content);
      final JSONObject json = new JSONObject(content);
      final int ret = json.getInt("ret");
      if (ret == 0) {
        final String uid = json.getString("uid");
        final String pwd = json.getString("pwd");
        IdentityPrefs.saveIdentity(deviceId, uid, pwd);
        Log.d("RemoteApi", "reg uid:" + uid);
        return true;
      } else {
        Log.d("RemoteApi", json.toString());
      }
    } catch (ClientProtocolException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Network and JSON failures are printed and end here with false, and so does any nonzero ret.
    return false;
  }
}
