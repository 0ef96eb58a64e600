/*
 * Static helpers that move files between the device and the other side over HTTP. collectFiles
 * walks a local tree and queues each file with its remote folder in pendingFiles. downloadFile
 * GETs a URL into a local path, creating its parent folders and sending the percentage through
 * AddFileClickActivity's handler. uploadFile PUTs one local file and posts SendSuccessTask when
 * AddPCFileClickActivity.lastFileSending is set. Progress runs on the shared transferredBytes
 * total, and failures become notices or notification text.
 */
package cn.xt800;

import android.os.Environment;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public final class FileTransfer {
	/**
	 * Queue filled by collectFiles; each map holds the local file path under "remotePath" and, for
	 * files found inside a folder, the remote folder under "Directorypath".
	 */
	static List<Map<String, Object>> pendingFiles = new ArrayList<Map<String, Object>>();
	/**
	 * downloadFile adds every chunk here and takes the percentage from this running total, not
	 * from the current file alone.
	 */
	public static int transferredBytes = 0;
	static int fileCount = 0;
	private static int pendingCount = 0;

	/**
	 * Recursively queues the files under localPath; returns -1 only when localPath itself is
	 * missing, after posting a notice, otherwise 0, whatever happens to nested paths.
	 */
	public static int collectFiles(final String localPath, String remote) {
		
		int result=0;
		final File file = new File(localPath);
		if (!file.exists()) {
			// 文件不存在
			result = -1;
			XTService.postNotice(XTApplication.getInstance().getResources()
					.getString(R.string.file)
					+ ": "
					+ file
					+ XTApplication.getInstance().getResources()
							.getString(R.string.file_notexist_tips), "");
		} else {
			File children[] = file.listFiles();
			// listFiles gives null for a plain file or an unreadable folder, so that single path
			// is queued with no Directorypath.
			if (children == null) {
				// 不是目录
				final Map map = new HashMap();
				map.put("remotePath", localPath);
				FileTransfer.pendingFiles.add(map);
			} else {
				for (int i = 0; i < children.length; i++) {
					if (children[i].isDirectory()) {

						String fold = children[i].getName();

						// Each subfolder extends the remote path by its name, e.g.
						// collectFiles("/sdcard/a", "pc") queues /sdcard/a/b/y.txt with
						// Directorypath "pc/b".
						collectFiles(children[i].getPath() + "/",
								remote + "/" + fold);
					} else {
						// add to list
						String filePath = children[i].getPath();
						Map entry = new HashMap();
						entry.put("remotePath", filePath);
						entry.put("Directorypath", remote);

						pendingFiles.add(entry);
						continue;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Percent-encodes s as UTF-8 and turns the "+" used for spaces into "%20", e.g. "my file.txt"
	 * becomes "my%20file.txt"; a literal "+" is already "%2B". If encoding fails, s comes back
	 * unchanged.
	 */
	public static String urlEncode(String s) {
		try {
			s = URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException unsupportedencodingexception) {
			unsupportedencodingexception.printStackTrace();
		}
		return s;
	}

	/**
	 * Downloads url to savePath, which must lie under baseDir, and reports progress against
	 * totalSize; it returns at once when external storage is not mounted.
	 */
	static void downloadFile(String url, String baseDir, String savePath, long totalSize) {
		long lastNotify = 0L;
		DefaultHttpClient defaulthttpclient;

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return;
		defaulthttpclient = new DefaultHttpClient();
		// The part after baseDir and its slash lists the folders, with the last element being the
		// file name, e.g. baseDir "/sdcard/xt" and savePath "/sdcard/xt/a/b/f.txt" make a, then b,
		// one mkdir each so every parent exists first.
		String dirs[] = savePath.substring(baseDir.length() + 1).split("/");
		for (int j = 0; j < dirs.length - 1; j++) {
			baseDir = baseDir + "/" + dirs[j] + "/";
			File localFile = new File(baseDir);
			if (!localFile.exists())
				localFile.mkdir();
		}
		HttpGet httpget = new HttpGet(url);
		HttpResponse httpresponse = null;
		try {
			httpresponse = defaulthttpclient.execute(httpget);
			HttpEntity httpentity = httpresponse.getEntity();
			httpentity.getContentLength();
			InputStream inputstream = httpentity.getContent();
			FileOutputStream fileoutputstream = null;
			int percent = 0;
			if (inputstream != null) {
				File file = new File(savePath);
				fileoutputstream = new FileOutputStream(file);
				byte buffer[] = new byte[1024];
				do {
					int k;
					if ((k = inputstream.read(buffer)) == -1)
						break;
					fileoutputstream.write(buffer, 0, k);
					transferredBytes += k;
					// A zero totalSize counts as complete, which avoids dividing by zero;
					// otherwise the long product keeps large counts from overflowing, e.g. 1024 of
					// 2048 bytes gives 50.
					if (totalSize == 0)
						percent = 100;
					else
						percent = (int) (transferredBytes * 100L / totalSize);
					// Progress goes out as what 0 at most every 2 seconds, or on every chunk once
					// past 99; lastNotify starts at 0, so the first chunk always reports.
					if (percent > 99
							|| System.currentTimeMillis()
									- lastNotify
									> 2000L) {
						lastNotify = System.currentTimeMillis();
						AddFileClickActivity.progressPercent = percent;
						Message message = new Message();
						message.what = 0;
						message.obj = Integer
								.valueOf(AddFileClickActivity.progressPercent);
						AddFileClickActivity.handler.sendMessage(message);
					}
				} while (true);
			}
			fileoutputstream.flush();
			// The what 1 message marks completion and is sent only when the last computed percent
			// passed 99.
			if (percent > 99) {
				AddFileClickActivity.progressPercent = 100;
				Message message1 = new Message();
				message1.what = 1;
				message1.obj = Integer
						.valueOf(AddFileClickActivity.progressPercent);
				AddFileClickActivity.handler.sendMessage(message1);
			}

			if (fileoutputstream != null) {
				fileoutputstream.close();
			}
			if (inputstream != null) {
				inputstream.close();
			}

			return;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			AddFileClickActivity.notification.contentView
					.setTextViewText(
							R.id.content_view_text1,
							XTApplication.getInstance().getResources()
									.getString(R.string.down_file_error));
			AddFileClickActivity.notificationManager.notify(0,
					AddFileClickActivity.notification);
			Log.d("下载出错:", "下载出错");
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
			AddFileClickActivity.notification.contentView
					.setTextViewText(
							R.id.content_view_text1,
							XTApplication.getInstance().getResources()
									.getString(R.string.down_file_error));
			AddFileClickActivity.notificationManager.notify(0,
					AddFileClickActivity.notification);
			Log.d("下载出错:", "下载出错");
		} finally {
			// The connection manager is shut down on every exit, the normal return included.
			defaulthttpclient.getConnectionManager().shutdown();
		}
		return;
	}

	/**
	 * PUTs the file's bytes to url as a binary/octet-stream body over HTTP/1.1 and prints the
	 * status and response body to standard output; a missing file or an HTTP or I/O error becomes
	 * a notice.
	 */
	static void uploadFile(String url, String localPath) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);
			HttpPut httpput = new HttpPut(url);
			File file = new File(localPath);
			if (file.exists()) {
				FileEntity fileentity = new FileEntity(file,
						"binary/octet-stream");

				httpput.setEntity(fileentity);
				fileentity.setContentType("binary/octet-stream");
				System.out.println("executing request "
						+ httpput.getRequestLine());
				HttpResponse httpresponse = httpclient.execute(httpput);

				HttpEntity httpentity = httpresponse.getEntity();
				System.out.println(httpresponse.getStatusLine());
				if (httpentity != null) {
					System.out.println(EntityUtils.toString(httpentity));
				}

				if (httpentity != null) {
					// consumeContent finishes reading the entity so the connection is released
					// before shutdown.
					httpentity.consumeContent();
				}
				httpclient.getConnectionManager().shutdown();

				// Only the flagged last file triggers the UI reset, so earlier files of a batch
				// finish with no message.
				if (AddPCFileClickActivity.lastFileSending) {
					XTApplication.postToUi(new SendSuccessTask());
				}
			} else {
				XTService.postNotice(XTApplication.getInstance()
						.getResources().getString(R.string.file)
						+ localPath
						+ XTApplication
								.getInstance()
								.getResources()
								.getString(R.string.file_notexist_tips), "");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			XTService.postNotice(localPath
					+ XTApplication.getInstance()
							.getResources()
							.getString(R.string.send_file_error) + " "
					+ e.getMessage(), "");
			Log.d("上存出错:", "上存出错");
		} catch (IOException e) {
			e.printStackTrace();
			XTService.postNotice(localPath
					+ XTApplication.getInstance()
							.getResources()
							.getString(R.string.send_file_error) + " "
					+ e.getMessage(), "");
			Log.d("上存出错:", "上存出错");
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
}
