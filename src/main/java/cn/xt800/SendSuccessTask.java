/*
 * Runs on the UI thread after the last upload and resets the send selection: the counts and badges
 * go to zero and hide, and the pending items clear. It then toasts and posts a notice of success,
 * adding the target path when that differs from the folder being browsed.
 */
package cn.xt800;

import android.view.View;
import android.widget.Toast;

final class SendSuccessTask implements Runnable {
	
	SendSuccessTask(){
	}
	
	@Override
	public void run() {
		ConnectingFileActivity.countLabel.setText("0");
		SDCardActivity.pendingItems.clear();
		SDCardActivity.addPathBadge.setText("0");
		SDCardActivity.selectedCount = 0;
		SDCardActivity.showingSelection = false;
		ConnectingFileActivity.countLabel.setVisibility(View.GONE);
		SDCardActivity.addPathBadge.setVisibility(View.GONE);
		// Equal paths mean the sent files landed in the listed folder, so that listing is
		// requested again.
		if (AddPCFileClickActivity.currentPath
				.equals(FileAdapter.currentPath)) {
			Toast.makeText(
					XTApplication.getInstance()
							.getCurrentActivity(),
					XTApplication
							.getInstance()
							.getResources()
							.getString(R.string.send_file_success),
					Toast.LENGTH_SHORT).show();
			XTService.postNotice(
					XTApplication.getInstance().getResources()
							.getString(R.string.send_file_success),
					"");
			ConnectActivity
					.requestFileList(FileAdapter.currentPath);
		} else {
			XTService.postNotice(XTApplication
					.getInstance().getResources()
					.getString(R.string.send_file_success)
					+ ":"
					+ AddPCFileClickActivity.currentPath, "");
			Toast.makeText(
					XTApplication.getInstance()
							.getCurrentActivity(),
					XTApplication
							.getInstance()
							.getResources()
							.getString(
									R.string.send_file_success)
							+ ":"
							+ AddPCFileClickActivity.currentPath,
					Toast.LENGTH_SHORT).show();
		}
	}
}
