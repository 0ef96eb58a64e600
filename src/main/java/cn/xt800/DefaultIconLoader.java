/*
 * Decodes the default icons from app and system resources into SDCardActivity's static fields.
 */
package cn.xt800;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

/**
 * Loads the list's default icons: folder, plain file, video, apk; audio and zip files use the
 * plain file icon.
 */
final class DefaultIconLoader implements Runnable
{
	@Override
	public void run()
	{
		Resources res = XTApplication.getInstance().getResources();
		SDCardActivity.folderImage = BitmapFactory.decodeResource(res, R.drawable.paths);
		SDCardActivity.deIcon = BitmapFactory.decodeResource(res, R.drawable.path);
		SDCardActivity.videoIcon = BitmapFactory.decodeResource(res, android.R.drawable.ic_media_play);
		SDCardActivity.apkIcon = BitmapFactory.decodeResource(res, android.R.drawable.sym_def_app_icon);
		// Audio and zip rows share the plain file bitmap object, so it is not decoded again.
		SDCardActivity.audIcon = SDCardActivity.deIcon;
		SDCardActivity.zipIcon = SDCardActivity.deIcon;
	}
}
