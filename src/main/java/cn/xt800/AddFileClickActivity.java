/*
 * handleAction resets the shared static state and splits the selection into files and folders.
 * createNextFolder then walks the top-level folders and asks the PC for each one's listing. Each
 * reply that reaches addFolderEntries queues files, tagged with folder_name, and may request
 * further listings. folderCount counts requests not yet answered, so downloadFiles runs once:
 * after the last reply, and only if folderIndex has passed every top-level folder.
 */
package cn.xt800;

import android.app.Notification;
import android.app.NotificationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Downloads the PC files chosen in ConnectingFileActivity (selectedFiles) into the phone folder
 * SDCardActivity shows. Chosen folders are made on the phone first and listed on the PC (each
 * listing outstanding counts in folderCount); the files found join the plain files, and when no
 * listing is left FileDownloadThread fetches them all. Progress goes through handler into the
 * notification.
 */
public final class AddFileClickActivity
{
	static String savePath = "";
	static long totalSize = 0;
	static List<Map<String, Object>> pendingFiles = new ArrayList<Map<String, Object>>();
	static List<Map<String, Object>> skippedFiles = new ArrayList<Map<String, Object>>();
	static List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
	static List<Map<String, Object>> folders = new ArrayList<Map<String, Object>>();
	static int folderIndex = 0;
	/**
	 * Raised before every requestFileList and lowered once per addFolderEntries call.
	 */
	public static int folderCount = 0;
	static int pendingIndex = 0;
	static int progressPercent = 0;
	static boolean downloading = false;
	static String currentFolderName = "";
	static MessageHandler handler;
	static Notification notification;
	static NotificationManager notificationManager;

	/** Action 0 (the only one) downloads the selection into the folder shown. */
	static void handleAction(int action)
	{
		// Every run starts from new lists and zeroed counters, FileTransfer's byte count included,
		// so an earlier download leaves nothing behind.
		savePath = SDCardActivity.shownDir;
		handler = new MessageHandler();
		files = new ArrayList<Map<String, Object>>();
		folders = new ArrayList<Map<String, Object>>();
		totalSize = 0;
		folderIndex = 0;
		folderCount = 0;
		FileTransfer.transferredBytes = 0;
		for (Map<String, Object> entry : ConnectingFileActivity.selectedFiles)
		{
			if ("file".equals(entry.get("style")))
			{
				files.add(entry);
				totalSize += Long.parseLong(entry.get("filesize").toString());
			}
			else
			{
				folders.add(entry);
			}
		}
		// With no folders no listing is awaited, so the download starts at once.
		if (folders.isEmpty())
			downloadFiles();
		else
			createNextFolder();
	}

	static void showDownloadNotification()
	{
		XTApplication.postToUi(new DownloadNotificationTask());
	}

	/** askIfExists: files already on the phone are asked about (cover or skip) instead of fetched. */
	static void startDownload(boolean askIfExists)
	{
		new FileDownloadThread(askIfExists).start();
	}

	/** Makes the folder at folderIndex on the phone and lists it on the PC; one already there is asked about. */
	static void createNextFolder()
	{
		Map<String, Object> folder = folders.get(folderIndex);
		currentFolderName = folder.get("filename").toString();
		File local = new File(savePath + "/" + currentFolderName);
		// The walk stops here for ConflictDialogRunnable, with folderIndex still on this folder.
		if (local.exists())
		{
			XTApplication.postToUi(new ConflictDialogRunnable());
			return;
		}
		local.mkdirs();
		++folderCount;
		ConnectActivity.requestFileList(folder.get("filepath") + "//" + currentFolderName);
		++folderIndex;
		// Recursion covers the rest; e.g. three folders send three requests and leave folderIndex
		// at 3.
		if (folders.size() > folderIndex)
			createNextFolder();
	}

	/** Asks about the pendingFiles entry at pendingIndex, on the UI thread. */
	static void askAboutExistingFile()
	{
		XTApplication.postToUi(new ExistFileDialogRunnable());
	}

	/**
	 * One PC folder's listing: its files are queued under the phone folder that mirrors it, its
	 * folders are made and listed in turn. The last listing starts the download.
	 */
	static void addFolderEntries(List<Map<String, Object>> entries)
	{
		for (Map<String, Object> entry : entries)
		{
			String pcFolder = entry.get("filepath").toString();
			String name = entry.get("filename").toString();
			// Each entry goes to the first top-level folder whose PC path equals the entry's
			// folder or is an ancestor of it.
			for (Map<String, Object> folder : folders)
			{
				String root = folder.get("filepath") + "//" + folder.get("filename");
				// The "//" suffix keeps root "A//B" from matching a sibling path "A//Bx".
				if (pcFolder.equals(root) || pcFolder.startsWith(root + "//"))
				{
					String localFolder = ("/" + folder.get("filename") + pcFolder.substring(root.length())).replace("//", "/");
					if ("file".equals(entry.get("style")))
					{
						entry.put("folder_name", localFolder);
						files.add(entry);
						totalSize += Long.parseLong(entry.get("filesize").toString());
					}
					else
					{
						// A subfolder is made on the phone and listed in turn, and its request
						// raises folderCount so the wait covers it too.
						new File(savePath + localFolder + "/" + name).mkdirs();
						++folderCount;
						ConnectActivity.requestFileList(pcFolder + "//" + name);
					}
					break;
				}
			}
		}
		// The walk may still be paused at a conflict, hence the folderIndex check beside the zero
		// count.
		if (--folderCount == 0 && folderIndex >= folders.size())
			downloadFiles();
	}

	private static void downloadFiles()
	{
		showDownloadNotification();
		ConnectingFileActivity.selectedFiles = files;
		progressPercent = 0;
		startDownload(true);
	}
}
