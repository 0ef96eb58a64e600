package cn.xt800;

import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * The MIME type of a file by its extension, any type when unknown.
 */
public final class MimeUtils
{
	public static String getMimeType(File file)
	{
		String name = file.getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf(".") + 1).toLowerCase());
		return type == null ? "*/*" : type;
	}
}
