/*
 * List adapter for a file browser whose rows come from the static files list: maps keyed by
 * "filename", "lastname" and each row's own path, which holds its icon bitmap. getView binds each
 * row and attaches click, long-click and checkbox listeners. The long-press menu records
 * selectedPath, which the copy and archive helpers later read. Most state is static and shared
 * with SDCardActivity, ConnectingFileActivity and the listener classes, so building a new adapter
 * replaces the rows every static method sees. Static helpers open, delete, rename, copy, compress
 * or extract items and show their properties in dialogs on the current activity.
 */
package cn.xt800;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class SDCardAdapter extends BaseAdapter {
	/**
	 * Pending copy and cut source paths; when both are empty, showItemMenu loads the plain menu
	 * array.
	 */
	static String copySource = "";
	static String cutSource = "";
	static String tag = "SDcardAdapter";
	/**
	 * Raw list of Map<String,Object> rows. It is static, so listeners and static helpers read the
	 * rows of whichever adapter was built last.
	 */
	static List files;
	
	private Context context; 
	private LayoutInflater inflater;

	 /**
	  * One flag per row, sized from getCount at construction, so it matches files only while that
	  * list keeps its size.
	  */
	 boolean[] checkedStates; 
	 
    /**
     * Suffix number that copyFile finds for a copied folder's free name.
     */
    static int copyCount = 0;
	
	 /**
	  * dialogView and renameEdit are shared with RenameClickListener2, which reads the typed name
	  * when OK is pressed.
	  */
	 public static View dialogView;
	 public static EditText renameEdit;
	 public static ProgressDialog progressDialog;
	  
	 public static String selectedPath = "";
	 public static String[] menuItems;
	
	 static AlertDialog dialog;
	 
	 /**
	  * needRefresh is set by copyFile when the target differs from itemPath. compressing is set by
	  * runArchiveTask before it posts the task.
	  */
	 static boolean needRefresh = false;
	 static boolean compressing = false;

	/**
	 * Stores the rows, sizes the check flags and shows the connecting count on the badge if it is
	 * above 0, otherwise the local selected count.
	 */
	public SDCardAdapter(Context context, List files)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		
		this.files = files;
		// getCount reads the static files assigned just above, so this line must follow that
		// assignment.
		this.checkedStates = new boolean[this.getCount()];
		lastPosition = 0; 
		
		if(ConnectingFileActivity.selectedCount>0) {
			SDCardActivity.addPathBadge.setText(String.valueOf(ConnectingFileActivity.selectedCount));
		}
		else {
			SDCardActivity.addPathBadge.setText(String.valueOf(SDCardActivity.selectedCount));
		}
	}

	@SuppressWarnings("unchecked")
	static Boolean isAtRoot(){
		// The root listing is recognised only by its first entry being sdcardPath plus
		// namesPath[0]. An empty list is never root.
		if(!files.isEmpty()&&((Map<String,Object>)files.get(0)).get("filename").toString().equals(SDCardActivity.sdcardPath+SDCardActivity.namesPath[0]))
		{
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public static void openItem(int position) {
		SDCardActivity.showingSelection = false;
		
		if (SDCardActivity.hasSdcard)
		{
			if (isAtRoot())
			{
				// At root the row position indexes namesPath directly, so the root rows must
				// be in that array's order.
				SDCardActivity.shownDir = SDCardActivity.sdcardPath+SDCardActivity.namesPath[position];
				SDCardActivity.loadDirectory(SDCardActivity.shownDir);
			} 
			else
			{
				if (new File(((Map<String,Object>)files.get(position)).get("filename").toString()).isDirectory())
				{
					SDCardActivity.shownDir = ((Map<String, Object>)files.get(position)).get("filename").toString();	
					SDCardActivity.loadDirectory(SDCardActivity.shownDir);
					} 
				else
				{			
					File file = new File(((Map<String, Object>)files.get(position)).get("filename").toString());
					try 
					{
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
						intent.setAction(android.content.Intent.ACTION_VIEW);  
						String type = MimeUtils.getMimeType(file);  
						intent.setDataAndType(Uri.fromFile(file), type);  
						
						XTApplication.getInstance().getCurrentActivity().startActivity(intent);
					} 
					catch (Exception e) 
					{
						Toast.makeText(XTApplication.getInstance().getCurrentActivity(), XTApplication.getInstance().getResources().getString(R.string.cannot_open_file_tips), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		else{	
			Toast.makeText(XTApplication.getInstance().getCurrentActivity(), XTApplication.getInstance().getResources().getString(R.string.no_sdcard_tips), Toast.LENGTH_LONG).show();}
	}

	/**
	 * Asks before deleting: OK hands the file to DeleteFileListener, and Cancel does nothing.
	 */
	static void confirmDelete(Drawable icon, String path)
	{
		File file = new File(path);
		new AlertDialog.Builder(XTApplication.getInstance().getCurrentActivity())
		.setTitle(XTApplication.getInstance().getResources().getString(R.string.delete_file_sure))
		.setMessage(path)
		.setIcon(icon)
		.setPositiveButton(XTApplication.getInstance().getResources().getString(R.string.btn_ok), new DeleteFileListener(file))
		.setNegativeButton(XTApplication.getInstance().getResources().getString(R.string.btn_cancel), new DialogCancelListener()).show();
	}

	/**
	 * Prefills the edit with the text after parentPath and its separator, e.g. parentPath
	 * "/sdcard/a" and path "/sdcard/a/b.txt" give "b.txt", with the cursor at its end. path must
	 * begin with parentPath plus one separator character.
	 */
	static void showRenameDialog(Drawable icon, String parentPath, String path)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(XTApplication.getInstance().getCurrentActivity());
		// Kept static so RenameClickListener2 can read the typed name after the dialog's OK.
		dialogView = LayoutInflater.from(XTApplication.getInstance().getCurrentActivity()).inflate(R.layout.rename_dialog, null);
		renameEdit = (EditText) dialogView.findViewById(R.id.pathname);
		renameEdit.setText(path.substring(parentPath.length() + 1));
		renameEdit.setSelection(path.substring(parentPath.length() + 1).length());
		renameEdit.requestFocus();
		
		builder.setIcon(icon);
		builder.setMessage(path);
		builder.setTitle(XTApplication.getInstance().getResources().getString(R.string.rename_file));
		builder.setView(dialogView);
		builder.setPositiveButton(XTApplication.getInstance().getResources().getString(R.string.btn_ok), new RenameClickListener2(path, parentPath));
		builder.setNegativeButton(XTApplication.getInstance().getResources().getString(R.string.btn_cancel), new NoOpDialogClickListener());
		builder.create().show();
	}

	/**
	 * Deletes depth first, children before their folder, because File.delete does not remove a
	 * non-empty folder. A null listing is handled like an empty one. A path that is neither a file
	 * nor a folder is left alone.
	 */
	public static void deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isFile()) {
	        fileOrDirectory.delete();
	    }
	    //如果是一个文件夹
	    else if (fileOrDirectory.isDirectory()) {
	        //列出文件夹下所有文件
	        File[] files = fileOrDirectory.listFiles();
	        if (files == null || files.length == 0) {
	            fileOrDirectory.delete();   
	              
	        }else {
		        //递归删除文件
		        for (int i = 0; i < files.length; i++) {
		            deleteRecursive(files[i]);
		        }
		  
		        fileOrDirectory.delete();
	        }
	    }
	}

	/**
	 * The direction is chosen from selectedPath, which showItemMenu set. A .zip, .rar or .7-zip
	 * suffix means extract; anything else means compress. The flag is set before the task is
	 * posted.
	 */
	protected static void runArchiveTask(String targetPath)
	{
		 compressing = false;
		 
		 progressDialog = new ProgressDialog(
				 XTApplication.getInstance().getCurrentActivity());
		
		if(selectedPath.endsWith(".zip")||selectedPath.endsWith(".rar")||selectedPath.endsWith(".7-zip"))
		{
			compressing = false;
			progressDialog.setMessage(
					XTApplication.getInstance().getResources().getString(R.string.uncompressing));
		}
		else
		{
			compressing = true;
			progressDialog.setMessage(
					XTApplication.getInstance().getResources().getString(R.string.compressing));
		}
		
		progressDialog.setIndeterminate(true);
		
		progressDialog.setOnCancelListener(new DialogCancelListener2());
		progressDialog.show();
		
		// ArchiveTask receives only targetPath, and the direction is left in the static
		// compressing flag set above.
		XTApplication.postToWorker(new ArchiveTask(targetPath));
	}

	/**
	 * Fills the properties dialog for path. Position 0 of the root listing, outside the selection
	 * view, reports the external storage card's total and free space. Any other entry reports size
	 * and file count from FileSizeHelper for a folder, or length and a count of 1 for a file.
	 * Nothing is shown without an SD card.
	 */
	static void showProperties(String path, int position, Drawable icon)
	{
		if (SDCardActivity.hasSdcard)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(XTApplication.getInstance().getCurrentActivity());
			dialogView = LayoutInflater.from(XTApplication.getInstance().getCurrentActivity()).inflate(R.layout.file_properties_dialog, null);
			TextView nameView = (TextView) dialogView.findViewById(R.id.file_name);
			TextView pathView = (TextView) dialogView.findViewById(R.id.file_path);
			TextView sizeView = (TextView) dialogView.findViewById(R.id.file_size);
			TextView countView = (TextView) dialogView.findViewById(R.id.file_count);
			TextView countNameView = (TextView) dialogView.findViewById(R.id.file_count_name);
			TextView timeView = (TextView) dialogView.findViewById(R.id.file_time);
			TextView readView = (TextView) dialogView.findViewById(R.id.file_read);
			TextView writeView = (TextView) dialogView.findViewById(R.id.file_write);
			TextView hiddenView = (TextView) dialogView.findViewById(R.id.file_hidden);
			
			File file = new File(path);
			String sizeText = "";
			long count = 0L;
			
			// first entry of the root list: show the storage card itself
			if (position == 0 && isAtRoot() && !SDCardActivity.showingSelection)
			{
				File sdcard = Environment.getExternalStorageDirectory();
				StatFs fs = new StatFs(sdcard.getPath());
				long blockSize = fs.getBlockSize();
				float blockCount = fs.getBlockCount();
				// blockCount is a float, so the product is computed in floating point, e.g. 4096
				// bytes times 1,000,000 blocks divided by 1024 twice gives 3906.25, stored as
				// 3906.
				int totalMb = (int) ((blockSize * blockCount) / 1024 / 1024);
				// The free share is truncated to whole permille, e.g. 250,000 of 1,000,000 blocks
				// gives 250, shown as 976.5 M and 25.0%.
				float availablePermille = (int) (fs.getAvailableBlocks() / blockCount * 1000.0F);
				Date date = new Date(sdcard.lastModified());
				String time = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(date);
				
				nameView.setText(path.substring(path.lastIndexOf("/") + 1));
				pathView.setText(path);
				sizeView.setText(String.valueOf(totalMb) + " M");
				countNameView.setText(XTApplication.getInstance().getCurrentActivity().getString(R.string.usable));
				countView.setText(String.valueOf(totalMb * availablePermille / 1000.0F) + " M  "
						+ XTApplication.getInstance().getResources().getString(R.string.proportion)
						+ (availablePermille / 10.0F) + "%");
				timeView.setText(time);
				readView.setText(sdcard.canRead()
						? XTApplication.getInstance().getResources().getString(R.string.yes)
						: XTApplication.getInstance().getResources().getString(R.string.no));
				writeView.setText(sdcard.canWrite()
						? XTApplication.getInstance().getResources().getString(R.string.yes)
						: XTApplication.getInstance().getResources().getString(R.string.no));
				hiddenView.setText(sdcard.isHidden()
						? XTApplication.getInstance().getResources().getString(R.string.yes)
						: XTApplication.getInstance().getResources().getString(R.string.no));
			}
			else
			{
				String time;
				// An exception while measuring leaves the time empty and keeps whatever size and
				// count were set before it.
				try
				{
					if (file.isDirectory())
					{
						FileSizeHelper.getInstance();
						sizeText = FileSizeHelper.formatSize(FileSizeHelper.getInstance().totalSize(file));
						count = FileSizeHelper.getInstance().fileCount(file);
					}
					else
					{
						FileSizeHelper.getInstance();
						FileSizeHelper.getInstance();
						long fileSize = 0L;
						if (file.exists())
						{
							FileInputStream in = new FileInputStream(file);
							try
							{
								fileSize = file.length();
							}
							finally
							{
								in.close();
							}
						}
						else
						{
							file.createNewFile();
							System.out.println("\u6587\u4ef6\u4e0d\u5b58\u5728");
						}
						sizeText = FileSizeHelper.formatSize(fileSize);
						count = 1L;
					}
					Date date = new Date(file.lastModified());
					time = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(date);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					time = "";
				}
				
				nameView.setText(path.substring(path.lastIndexOf("/") + 1));
				pathView.setText(path);
				sizeView.setText(sizeText);
				countView.setText(String.valueOf(count));
				timeView.setText(time);
				readView.setText(file.canRead() ? XTApplication.getInstance().getResources().getString(R.string.yes)
						: XTApplication.getInstance().getResources().getString(R.string.no));
				writeView.setText(file.canWrite() ? XTApplication.getInstance().getResources().getString(R.string.yes)
						: XTApplication.getInstance().getResources().getString(R.string.no));
				hiddenView.setText(file.isHidden() ? XTApplication.getInstance().getResources().getString(R.string.yes)
						: XTApplication.getInstance().getResources().getString(R.string.no));
			}
			
			builder.setIcon(icon);
			builder.setTitle(path.substring(path.lastIndexOf("/") + 1));
			builder.setView(dialogView);
			// A null listener means OK only dismisses the dialog.
			builder.setPositiveButton(XTApplication.getInstance().getResources().getString(R.string.btn_ok), null).show();
		}
	}

	/**
	 * Shows a progress dialog and hands the copy to a worker. The target is selectedPath, or its
	 * parent when selectedPath names a file rather than a folder.
	 */
	static void copyFile(String sourcePath, int mode, String itemPath)
	{
		progressDialog = new ProgressDialog(XTApplication.getInstance().getCurrentActivity());
		progressDialog.setMessage(XTApplication.getInstance().getResources().getString(R.string.file_copying));
		progressDialog.setIndeterminate(true);
		progressDialog.setOnCancelListener(new ProgressCancelListener());
		
		File source = new File(sourcePath);
		// When selectedPath names a file it is cut to its parent, e.g. "/sdcard/a/b.txt" becomes
		// "/sdcard/a". This overwrites the static field for later readers too.
		if (!new File(selectedPath + "/").isDirectory())
			selectedPath = selectedPath.substring(0, selectedPath.lastIndexOf("/"));
		
		copyCount = 0;
		if (source.isDirectory())
		{
			String name = source.getName();
			// find the first free "name(n)" folder in the target directory
			for (File target = new File(selectedPath + "/" + name + "/"); target.exists();
					target = new File(selectedPath + "/" + name + "(" + copyCount + ")/"))
			{
				copyCount++;
			}
		}
		
		progressDialog.show();
		// CopyFileTask receives only the source and mode, so the target and suffix reach it
		// through the static selectedPath and copyCount set above.
		XTApplication.postToWorker(new CopyFileTask(sourcePath, mode));
		
		// The comparison uses selectedPath after it may have been trimmed to its parent folder.
		if (!selectedPath.equals(itemPath))
			needRefresh = true;
	}
	
	/**
	 * selectedPath is set to the item's path here and read later by copyFile and runArchiveTask.
	 */
	public static void showItemMenu(final String parentPath, final String path, final Drawable icon, final int position)
	{
		selectedPath = path;
		
		// While a copy or cut source is pending, a different menu array is loaded, and the entry
		// replaced with the extract label sits at index 3 instead of 2.
		if(copySource.equals("")&&cutSource.equals(""))
		{
			menuItems = 
					XTApplication.getInstance().getCurrentActivity().getResources().getStringArray(R.array.longclick_settings);
			if(selectedPath.endsWith(".zip")||selectedPath.endsWith(".rar")||selectedPath.endsWith(".7-zip"))
				menuItems[2] = 
					XTApplication.getInstance().getResources().getString(R.string.uncompress);
		}
		else
		{
			menuItems = 
					XTApplication.getInstance().getCurrentActivity().getResources().getStringArray(R.array.longclick_settings_h);
			if(selectedPath.endsWith(".zip")||selectedPath.endsWith(".rar")||selectedPath.endsWith(".7-zip"))
				menuItems[3] =
					XTApplication.getInstance().getResources().getString(R.string.uncompress);
		}
		
		AlertDialog.Builder bd = new AlertDialog.Builder(XTApplication.getInstance().getCurrentActivity());
		bd.setTitle(selectedPath.substring(selectedPath.lastIndexOf("/")+1));
		bd.setIcon(icon);

		// FileOptionListener receives the row position, parent, icon and path, and acts on the
		// entry the user picks.
		bd.setItems(menuItems, new FileOptionListener(position, parentPath, icon, path));		
		dialog = bd.create();
		dialog.show();
	}

	@Override
	public final int getCount() {
		// The count comes from the static files list, so every adapter reports the list that was
		// passed in last.
		return files.size();
	}

	@Override
	public final Object getItem(int position) { return null; }

	@Override
	public final long getItemId(int position) {return 0;}
		
	/**
	 * holder is an instance field reused across getView calls, and each call points it at the row
	 * being bound.
	 */
	int lastPosition = 0; 
	FileViewHolder holder = null;
	
	/**
	 * Reuses recycled rows through the FileViewHolder stored as the view's tag. A bitmap waiting
	 * in imgCache for this path is shown, copied into the row map and removed from the cache.
	 * Otherwise the bitmap already in the row map is shown, which may be null.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
            holder = new FileViewHolder(this);
            
            convertView = inflater.inflate(R.layout.items, null);
	        
	        holder.icon = (ImageView) convertView.findViewById(R.id.image);
	        holder.title = (TextView) convertView.findViewById(R.id.filename);
	        holder.checkBox = (CheckBox)convertView.findViewById(R.id.check1);
	        convertView.setTag(holder);
        } 
		else {
            holder = (FileViewHolder) convertView.getTag();
        }
		
		final String path = ((Map<String, Object>) files.get(position)).get("filename").toString();
		
		if(SDCardActivity.imgCache.get(path)!=null)
		{
			holder.icon.setImageBitmap((Bitmap) SDCardActivity.imgCache.get(path));
			((Map<String, Object>) files.get(position)).put(path, SDCardActivity.imgCache.get(((Map<String, Object>) files.get(position)).get("filename")));	
			SDCardActivity.imgCache.remove(path);
		}
		else
			holder.icon.setImageBitmap(((Map<String, Bitmap>)files.get(position)).get(path));
        
		// The selection view shows full paths with every box checked. The normal view shows
		// "lastname" and also checks rows already in pendingItems, matched by "filename".
		if(SDCardActivity.showingSelection)
		{
			holder.title.setText(((Map<String, Object>) files.get(position)).get("filename").toString());
			checkedStates[position] = true;
			holder.checkBox.setChecked(true);
		}
		else
		{
			holder.title.setText(((Map<String, Object>) files.get(position)).get("lastname").toString());
			holder.checkBox.setChecked(checkedStates[position]);
		
			if(!SDCardActivity.pendingItems.isEmpty())
			{
				for(int i = 0;i<SDCardActivity.pendingItems.size();i++)
				{
					if(((Map<String,Object>)SDCardActivity.pendingItems.get(i)).get("filename").toString().equals(((Map<String, Object>) files.get(position)).get("filename").toString()))
					{
						holder.checkBox.setChecked(true);
						checkedStates[position] = true;
						break;
						}
				}
			}
		}
		
		// New listeners are attached on every bind so that a recycled view acts on its current
		// position.
		holder.title.setOnClickListener(new ItemClickListener(this, position));

		holder.title.setOnLongClickListener(new ItemLongClickListener(this, position, path));
		
		holder.checkBox.setOnClickListener(new CheckBoxClickListener2(this, position));
		return convertView;
	}
	
	
	/**
	 * In move mode, re-lists the connecting selection when the local count is 0, or the pending
	 * items otherwise. showingSelection is set true again after showFileList.
	 */
	static void refreshSelection()
	{
		if(SDCardActivity.showingSelection)
		{
			// With no local selection, the connecting selection is listed instead.
			if(SDCardActivity.selectedCount==0)
			{
				SDCardActivity.showFileList(ConnectingFileActivity.selectedFiles);
				SDCardActivity.filePathOrName.setText(
						XTApplication.getInstance().getCurrentActivity().getString(R.string.choose_file));
			}
			else{
				SDCardActivity.showFileList(SDCardActivity.pendingItems);
				SDCardActivity.filePathOrName.setText(
						XTApplication.getInstance().getCurrentActivity().getString(R.string.choose_file));
			}		
			SDCardActivity.showingSelection = true;
		}
	}

}
