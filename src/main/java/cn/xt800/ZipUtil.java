/*
 * compress resolves the source beside the archive and walks it depth first through addEntry,
 * writing each folder entry before its contents. decompress reads entries in order and recreates
 * them under destDir. Both close their streams in finally blocks, so a failed copy still releases
 * the files.
 */
package cn.xt800;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips a file or folder and unzips an archive. The source given to compress is relative to the
 * archive's folder; entries are named from that folder, e.g. "docs/a.txt".
 */
public final class ZipUtil
{
	public static void compress(String src, String zipFile) throws IOException
	{
		// Example: compress("docs", "/sdcard/out/a.zip") zips /sdcard/out/docs as "docs/",
		// "docs/a.txt" and so on.
		File source = new File(new File(zipFile).getParentFile(), src);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try
		{
			addEntry(out, source, source.getName());
		}
		finally
		{
			out.close();
		}
	}

	private static void addEntry(ZipOutputStream out, File file, String name) throws IOException
	{
		if (file.isDirectory())
		{
			// Folder entries end in "/" so readers treat them as folders; this keeps an empty
			// folder in the archive.
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			File[] children = file.listFiles();
			// listFiles gives null for a folder it cannot read, which then adds no children.
			for (int i = 0; children != null && i < children.length; i++)
				addEntry(out, children[i], name + "/" + children[i].getName());
			return;
		}
		out.putNextEntry(new ZipEntry(name));
		FileInputStream in = new FileInputStream(file);
		try
		{
			FileUtil.copyStream(in, out);
		}
		finally
		{
			in.close();
		}
		// Closed after the copy so the next putNextEntry starts a fresh entry.
		out.closeEntry();
	}

	public static void decompress(String zipFile, String destDir) throws IOException
	{
		File dest = new File(destDir);
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try
		{
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;)
			{
				File out = new File(dest, entry.getName());
				if (entry.isDirectory())
				{
					out.mkdirs();
					continue;
				}
				// A file may come before its folder's entry, or without one, so the parents are
				// made here.
				out.getParentFile().mkdirs();
				FileOutputStream os = new FileOutputStream(out);
				try
				{
					// ZipInputStream reports end of stream at the end of the current entry, so a
					// copy that reads to end of stream writes only that entry's bytes.
					FileUtil.copyStream(in, os);
				}
				finally
				{
					os.close();
				}
			}
		}
		finally
		{
			in.close();
		}
	}
}
