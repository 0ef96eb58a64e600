/*
 * Downloads an upgrade APK in the background, reports percent progress to the host's progress
 * dialog, then opens the package installer on the saved file. doInBackground takes the URL as its
 * first argument. onPostExecute dismisses the dialog and posts the success flag for the failure
 * toast.
 */
package cn.xt800;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import cn.xt800.dialog.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class UpgradeTask extends AsyncTask {
  final UpgradeManager host;

  private UpgradeTask(UpgradeManager host) {
    super();
    this.host = host;
  }

  /**
   * The byte parameter only selects this constructor and is ignored.
   */
  UpgradeTask(UpgradeManager host, byte unused) {
    this(host);
  }

  private Boolean downloadApk(String... url) {
    try {
      HttpURLConnection conn = (HttpURLConnection) new URL(url[0])
          .openConnection();
      conn.setRequestMethod("GET");
      conn.setDoInput(true);
      conn.connect();

      final int totalSize = conn.getContentLength();
      long downloadedSize = 0L;
      // Any earlier xta.apk in the data directory is deleted, so the download writes a fresh file.
      final File apkfile = new File(Settings.getDataDir(), "xta.apk");
      if (apkfile.exists()) {
        apkfile.delete();
      }
      final FileOutputStream fos = new FileOutputStream(apkfile);

      final InputStream is = conn.getInputStream();
      final byte[] buffer = new byte[1024];
      int len = 0;
      while ((len = is.read(buffer)) > 0) {
        downloadedSize += len;
        // Progress is the percent of Content-Length received: 512 KB of 2048 KB gives 25. It is
        // published as a string.
        int rate = (int) (100L * downloadedSize / totalSize);
        publishProgress(new String[] { rate + "" });
        fos.write(buffer, 0, len);
      }
      fos.close();
      is.close();
      conn.disconnect();
      final Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(Uri.fromFile(apkfile),
          "application/vnd.android.package-archive");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      XTApplication.getInstance().startActivity(intent);
      return true;
    } catch (Exception e) {
      // Any exception ends the download and returns false, which leads to the error toast.
      Log.d("UpgradeManager", e.getMessage());
      return false;
    }
  }

  @Override
  protected final Object doInBackground(Object... url) {
    return downloadApk((String) url[0]);
  }

  @Override
  protected final void onPostExecute(Object result) {
    XTApplication.postToUi(new UpgradeResultRunnable(this,(Boolean)result));
    host.progressDialog.dismiss();
  }

  @Override
  protected final void onProgressUpdate(Object... progress) {
    // The progress arrives as a one-element String array and is parsed back to an int percent.
    host.progressDialog.setProgress(Integer.parseInt(((String[])progress)[0]));
  }
}
