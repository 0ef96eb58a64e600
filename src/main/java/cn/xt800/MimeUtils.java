/*
 * Looks up a file's MIME type in Android's MimeTypeMap from the lowercased text after its last
 * dot.
 */
package cn.xt800;

import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * The MIME type of a file by its extension, null when unknown.
 */
public final class MimeUtils
{
	public static String getMimeType(File file)
	{
		String name = file.getName();
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf(".") + 1).toLowerCase());
	}
}
