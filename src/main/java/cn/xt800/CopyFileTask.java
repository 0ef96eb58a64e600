package cn.xt800;

import java.io.File;

/**
 * Copies one path into the current directory. Folder "a" goes to "a/" when copyCount is 0, or to
 * "a(2)/" when it is 2; a file goes straight into the directory.
 * Then the progress dialog closes and the folder shown is listed again.
 */
final class CopyFileTask implements Runnable {

	private final String path;
	private final int mode;

	CopyFileTask(final String path, final int mode) {
		this.path = path;
		this.mode = mode;
	}

	@Override
	public void run() {
		final File file = new File(path);
		if (file.isDirectory()) {
			String name;
			if (SDCardAdapter.copyCount == 0) {
				name = file.getName();
				FileUtil.copyFolder(path, SDCardAdapter.selectedPath + "/" + name
						+ "/", mode);
			} else {
				name = file.getName();
				FileUtil.copyFolder(path, SDCardAdapter.selectedPath + "/" + name
						+ "(" + SDCardAdapter.copyCount + ")" + "/", mode);
			}
		} else {
			FileUtil.copyFolder(path, SDCardAdapter.selectedPath + "/", mode);
		}
		SDCardAdapter.progressDialog.dismiss();
		SDCardActivity.refreshFileList();
	}
}
