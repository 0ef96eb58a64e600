/*
 * Runs as a worker thread that uploads the items in SDCardActivity.pendingItems to the remote
 * folder that was current in FileAdapter when the thread started. It first expands each item
 * through FileTransfer.collectFiles into FileTransfer.pendingFiles, then signs each collected file
 * and uploads it through the localhost relay. sending stays true for the whole run, and
 * lastFileSending turns true just before the final upload call.
 */
package cn.xt800;

import java.util.ArrayList;

final class UploadFilesThread extends Thread
{
	@Override
	public final void run()
	{
		AddPCFileClickActivity.lastFileSending = false;
		AddPCFileClickActivity.sending = true;
		AddPCFileClickActivity.currentPath = FileAdapter.currentPath;
		FileTransfer.pendingFiles = new ArrayList<>();
		
		for (int i = 0; i < SDCardActivity.pendingItems.size(); i++)
		{
			String filename = (SDCardActivity.pendingItems.get(i)).get("filename").toString();
			// folderPath is the last path segment, so '/sdcard/pics' gives 'pics', while a name
			// with no slash is passed whole.
			String folderPath = filename.substring(filename.lastIndexOf("/") + 1);
			FileTransfer.collectFiles(filename, folderPath);
		}
		
		for (int i = 0; i < FileTransfer.pendingFiles.size(); i++)
		{
			// The value under the remotePath key is the local source file; the name used on the
			// remote side is built below.
			String localPath = FileTransfer.pendingFiles.get(i).get("remotePath").toString();
			String remotePath = "";
			
			// For example, Directorypath 'pics/sub', file '/x/a.jpg' and current path '/home' give
			// '/home//pics/sub//a.jpg', which collapses to '/home/pics/sub/a.jpg'.
			if ((FileTransfer.pendingFiles.get(i)).containsKey("Directorypath"))
				remotePath = new StringBuilder().append(
						FileTransfer.pendingFiles.get(i).get("Directorypath").toString())
						.append("//").toString();
			
			remotePath = new StringBuilder().append(remotePath).append(
					localPath.substring(localPath.lastIndexOf("/") + 1)).toString();
			
			remotePath = new StringBuilder().append(AddPCFileClickActivity.currentPath)
					.append("//").append(remotePath).toString()
					.replace("//", "/");
			
			// Signed the same way as downloads, over remoteFileHandle followed by the final remote
			// path, but sent to /file/put.
			String sign = AuthTokenUtil.sign(ConnectActivity.remoteFileHandle + remotePath);
			String url = "http://127.0.0.1:" + ConnectActivity.relayPort + "/file/put?auth=" + sign
					+ "&path=" + FileTransfer.urlEncode(remotePath);
			
			//上传全部说明，发送完成
			if ((i + 1) == FileTransfer.pendingFiles.size())
				AddPCFileClickActivity.lastFileSending = true;
			FileTransfer.uploadFile(url, localPath);
		}
		AddPCFileClickActivity.sending = false;
	}
}
