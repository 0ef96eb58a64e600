/*
 * Runs as a worker thread that walks ConnectingFileActivity.selectedFiles and builds a signed
 * localhost relay URL for each entry. Each file is then either downloaded under savePath or held
 * back in pendingFiles. The results live in static AddFileClickActivity state: downloading is true
 * while the loop runs, and when the held-back queue is not empty, pendingIndex and skippedFiles
 * are reset before the first prompt.
 */
package cn.xt800;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Downloads every selected file. When askIfExists is true, files already on disk are held back
 * for a cover-or-skip prompt instead.
 */
final class FileDownloadThread extends Thread
{
	private final boolean askIfExists;
	
	
	FileDownloadThread(boolean askIfExists)
	{
		super();
		this.askIfExists = askIfExists;
	}
	
	
	@Override
	public final void run()
    {
		AddFileClickActivity.downloading = true;
		AddFileClickActivity.pendingFiles = new ArrayList<>();
		for (int i = 0; i < ConnectingFileActivity.selectedFiles.size(); i++)
		{
			// Joins filepath and filename with a double slash and then collapses each // to /, so
			// '/docs' and 'a.txt' give '/docs//a.txt' and then '/docs/a.txt'.
			String filePath = new StringBuilder().append((ConnectingFileActivity.selectedFiles.get(i)).get("filepath")
					.toString()).append("//").append((ConnectingFileActivity.selectedFiles.get(i)).get("filename")
					.toString()).toString();
			
			filePath = filePath.replace("//", "/");
			// The signature covers remoteFileHandle followed by the cleaned path, and the path is
			// URL-encoded into the relay request.
			String sign = AuthTokenUtil.sign(ConnectActivity.remoteFileHandle + filePath);
			String remotePath = "http://127.0.0.1:" + ConnectActivity.relayPort + "/file/get?auth=" + sign 
					+ "&path=" + FileTransfer.urlEncode(filePath);
			
			String downloadPath = "";
			String folderName = "";
			// folder_name is optional; without it the local path is savePath followed by '/' and
			// the file name.
			if ((ConnectingFileActivity.selectedFiles.get(i)).containsKey("folder_name"))
			{
				folderName = (ConnectingFileActivity.selectedFiles.get(i)).get("folder_name").toString();
				if (folderName.contains("//"))
					folderName = folderName.replace("//", "/");
			}
			
			// For example, with savePath '/sdcard/xt/', folder 'pics' and file 'a.jpg', the result
			// is '/sdcard/xt/pics/a.jpg'.
			downloadPath = new StringBuilder(String.valueOf(folderName)).append("/").append(
					(ConnectingFileActivity.selectedFiles.get(i)).get("filename").toString()).toString();
			
			downloadPath = AddFileClickActivity.savePath + downloadPath;
			// An entry whose resolved path falls outside savePath, for example through '..', is
			// neither downloaded nor queued for a prompt.
			if (!isWithinFolder(String.valueOf(AddFileClickActivity.savePath), downloadPath))
				continue;
			File file = new File(downloadPath);
			if (askIfExists && file.exists()) //如果检查文件是否存在
				AddFileClickActivity.pendingFiles.add(ConnectingFileActivity.selectedFiles.get(i));
			else
			{
				//开始下载
				System.out.println(filePath);
				FileTransfer.downloadFile(remotePath, AddFileClickActivity.savePath, downloadPath, AddFileClickActivity.totalSize);
			}
		}
		
		// Prompting starts only after the whole loop, so every file that does not conflict has
		// already been passed to downloadFile.
		if (!AddFileClickActivity.pendingFiles.isEmpty())
		{
			AddFileClickActivity.pendingIndex = 0;
			AddFileClickActivity.skippedFiles = new ArrayList<>();
			AddFileClickActivity.askAboutExistingFile();
		}

		// downloading is cleared as soon as the first prompt is requested, not after the user has
		// answered all of them.
		AddFileClickActivity.downloading = false;
	}
	
	
	/**
	 * Comparing canonical paths resolves '..' first, and the added separator stops '/sdcard/xt'
	 * from matching '/sdcard/xtra/a'. Any IOException counts as outside.
	 */
	private static boolean isWithinFolder(String base, String path)
	{
		try
		{
			String basePath = new File(base).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.startsWith(prefix);
		} catch (IOException e)
		{
			return false;
		}
	}
}
