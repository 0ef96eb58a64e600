/*
 * Copies or moves files recursively on the phone's storage. Folders recurse child by child, files
 * stream through an 8 KB buffer, and in move mode the source is deleted after its copy finishes.
 * Failures are only printed.
 */
package cn.xt800;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies (mode 0) or moves (mode 1) a file or folder. A folder is copied to the folder newPath
 * names; a file is copied into the folder newPath names.
 */
public final class FileUtil
{
	public static void copyFolder(String oldPath, String newPath, int mode)
	{
		File source = new File(oldPath);
		File[] children = source.listFiles();
		try
		{
			if (source.isDirectory())
			{
				new File(newPath).mkdirs();
				for (int i = 0; children != null && i < children.length; i++)
				{
					// Children are always copied (mode 0), and a move deletes the whole source
					// once, after the loop. A file child gets the folder itself, since the file
					// branch appends the name.
					if (children[i].isDirectory())
						copyFolder(children[i].getPath(), newPath + "/" + children[i].getName() + "/", 0);
					else
						copyFolder(children[i].getPath(), newPath, 0);
				}
			}
			else
			{
				File target = new File(newPath, source.getName());
				// pasting a file into its own folder leaves it as it is
				if (target.getCanonicalPath().equals(source.getCanonicalPath()))
					return;
				InputStream in = new FileInputStream(source);
				OutputStream out = new FileOutputStream(target);
				try
				{
					copyStream(in, out);
				}
				finally
				{
					in.close();
					out.close();
				}
			}
			// An IOException skips this step, so a failed move leaves the source in place.
			if (mode == 1)
				SDCardAdapter.deleteRecursive(source);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/** Copies the rest of in to out; closes neither (ZipUtil copies entry by entry). */
	static void copyStream(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
	}
}
