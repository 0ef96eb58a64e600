/*
 * Size helpers for files: formats byte counts with binary units and walks directory trees
 * recursively to sum file sizes or count files.
 */
package cn.xt800;

import java.io.File;
import java.text.DecimalFormat;

public final class FileSizeHelper
{
    private static FileSizeHelper instance;

    public static FileSizeHelper getInstance()
    {
	if (instance == null)
	{
	    instance = new FileSizeHelper();
	}
	return instance;
    }

    /**
     * Picks the first unit the size falls below, dividing by 1024 per step, so 1536 gives "1.50K";
     * the "#.00" pattern drops the leading zero, so 0 gives ".00B".
     */
    public static String formatSize(final long size)
    {
	DecimalFormat df = new DecimalFormat("#.00");
	String fileSizeString = "";
	if (size < 1024L)
	    fileSizeString = df.format((double) size) + "B";
	else if (size < 1048576L)
	    fileSizeString = df.format(size / 1024.0D) + "K";
	else if (size < 1073741824L)
	    fileSizeString = df.format(size / 1048576.0D) + "M";
	else
	    fileSizeString = df.format(size / 1073741824.0D) + "G";
	return fileSizeString;
    }

    public final long totalSize(final File file)
    {
	long totalSize = 0;
	// listFiles returns null for a plain file or an unreadable directory, so those count as zero.
	File[] subFiles = file.listFiles();
	for (int i = 0; subFiles != null && i < subFiles.length; i++)
	{
	    if (subFiles[i].isDirectory())
		totalSize += this.totalSize(subFiles[i]);
	    else
		totalSize += subFiles[i].length();
	}
	return totalSize;
    }

    public final long fileCount(final File file)
    {
	File[] subFiles = file.listFiles();
	long fileCount = 0;
	for (int i = 0; subFiles != null && i < subFiles.length; i++)
	{
	    if (subFiles[i].isDirectory())
		fileCount += this.fileCount(subFiles[i]);
	    else
		++fileCount;
	}
	return fileCount;
    }
}
