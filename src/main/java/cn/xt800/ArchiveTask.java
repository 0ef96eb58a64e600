package cn.xt800;

import android.widget.Toast;

/**
 * Compresses or decompresses off the UI thread, chosen by SDCardAdapter.compressing, then hands
 * completion to the UI thread.
 */
final class ArchiveTask implements Runnable {

	private final String path;
	boolean failed = false;

	ArchiveTask(final String path) {
		this.path = path;
	}

	@Override
	public void run() {
		try {
			if (SDCardAdapter.compressing) {
				// The source is selectedPath after path and its slash, e.g. path "/sdcard" and
				// selectedPath "/sdcard/docs" give "docs".
				ZipUtil.compress(
						SDCardAdapter.selectedPath.substring(path.length() + 1),
						SDCardAdapter.selectedPath + ".zip");
			} else {
				ZipUtil.decompress(SDCardAdapter.selectedPath, path);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			failed = true;
			Toast.makeText(
					XTApplication.getInstance().getCurrentActivity(),
					XTApplication.getInstance().getResources()
							.getString(R.string.uncompressing_error),
							Toast.LENGTH_SHORT).show();
		}
		if (SDCardAdapter.progressDialog.isShowing()) {
			SDCardAdapter.progressDialog.dismiss();
		}
		// Posted after failures too, so the list is refreshed either way; only a success is
		// reported there.
		XTApplication.postToUi(new ArchiveDoneTask(this));
	}
}
