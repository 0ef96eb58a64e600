/*
 * Runs after an ArchiveTask ends: it always refreshes the file list, then toasts compress or
 * extract success, chosen by SDCardAdapter.compressing.
 */
package cn.xt800;

import android.widget.Toast;

final class ArchiveDoneTask implements Runnable {

	/* 
	 * 压缩任务引用，压缩/解压完成后刷新文件列表，提示用户
	 */
	final ArchiveTask task;

	ArchiveDoneTask(final ArchiveTask task ) {
		this.task = task;
	}

	@Override
	public void run() {
		SDCardActivity.refreshFileList();
		// A failed task has already shown its own error toast, so only the refresh happens here.
		if (task.failed) {
			return;
		}
		if (SDCardAdapter.compressing) {
			Toast.makeText(
					XTApplication.getInstance().getCurrentActivity(),
					XTApplication.getInstance().getResources()
							.getString(R.string.compressing_success),
							Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(
					XTApplication.getInstance().getCurrentActivity(),
					XTApplication.getInstance().getResources()
							.getString(R.string.uncompress_success),
							Toast.LENGTH_SHORT).show();
		}
	}
}
