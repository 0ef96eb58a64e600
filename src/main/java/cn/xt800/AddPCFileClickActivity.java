/*
 * Holds the phone-to-PC selection state and the actions on it, all static so the list screens and
 * their listeners share one copy. clearSelection empties both sides' choices and counters, hides
 * the badge and lists the PC folder again. showChosenFiles swaps in a checked adapter over the
 * chosen list, and sendFiles hands the upload to UploadFilesThread.
 */
package cn.xt800;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * The choice of files between the phone and the PC as ConnectingFileActivity shows it: phone files
 * picked in SDCardActivity are sent to the PC folder shown (currentPath keeps the folder of the
 * last upload), and the choice can be shown (send mode), confirmed or cleared.
 */
public class AddPCFileClickActivity extends Activity
{
	/** Set when the last file of an upload goes out, so only that one reports success. */
	static boolean lastFileSending = false;
	static boolean sending = false;
	static String currentPath = "";
	/** Tells ConnectingFileActivity.onResume to ignore the phone's choice count once. */
	static boolean isPcMode = false;

	static void sendFiles()
	{
		new UploadFilesThread().start();
	}

	/** Ends send mode: the folder shown is listed again. */
	static void confirmSelection()
	{
		ConnectActivity.requestFileList(FileAdapter.currentPath);
	}

	static void clearSelection()
	{
		// Both sides' choices and counts are reset together so they match the hidden "0" badge.
		ConnectingFileActivity.selectedFiles.clear();
		ConnectingFileActivity.selectedCount = 0;
		SDCardActivity.pendingItems.clear();
		SDCardActivity.selectedCount = 0;
		ConnectingFileActivity.countLabel.setText("0");
		ConnectingFileActivity.countLabel.setVisibility(View.GONE);
		ConnectActivity.requestFileList(FileAdapter.currentPath);
	}

	/** Lists the chosen phone files, or else the chosen PC files, all checked (send mode). */
	static void showChosenFiles()
	{
		// Phone files win when any are chosen; the raw List lets either kind of entry map feed the
		// same adapter.
		List chosen = (SDCardActivity.selectedCount > 0) ? SDCardActivity.pendingItems : ConnectingFileActivity.selectedFiles;
		ConnectingFileActivity.fileAdapter = new FileAdapter(ConnectingFileActivity.fileListView.getContext(), chosen, true);
		ConnectingFileActivity.fileListView.setAdapter(ConnectingFileActivity.fileAdapter);
	}
}
