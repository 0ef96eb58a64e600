/*
 * Binds a remote file listing to list rows. Each row is a raw Map with keys such as filename,
 * style, filevolume, filesize and filepath. Almost all state is static: fileList, checkedStates,
 * currentPath and the dialog fields always belong to the adapter built last, so one must be built
 * before any static method runs. Row listeners route back into the static methods. A name tap goes
 * to openItem, a long press goes to showLongClickMenu and then FileOperationListener with its
 * rename, delete and properties dialogs. A checkbox tap goes to toggleChecked, which keeps
 * ConnectingFileActivity.selectedFiles or SDCardActivity.pendingItems and the count label in step.
 */
package cn.xt800;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.xt800.toast.FloatTextToast;

public final class FileAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Rows of the newest adapter. Listeners and static methods index it by row position.
	 */
	public static List fileList;

	String logTag = "SDcardAdapter";
	int counter = 0;
	boolean busy = false;

	/**
	 * One field shared by all rows; each getView call overwrites it with the holder of the row
	 * being bound.
	 */
	ViewHolder holder = null;

	/**
	 * One flag per row, sized at construction. getView recomputes a row's flag each time the row
	 * is bound.
	 */
	static boolean[] checkedStates;

	/**
	 * Hold the most recently inflated dialog. RenameClickListener reads nameEdit, so a rename
	 * needs showRenameDialog to have run first.
	 */
	public static View dialogView;
	public static EditText nameEdit;
	static AlertDialog dialog;
	/**
	 * Set by showLongClickMenu to the file or folder icon and reused by the dialogs that
	 * FileOperationListener opens.
	 */
	static Drawable icon;
	static String pendingPath = "";
	static String pendingName = "";
	static boolean pending = false;
	public static boolean sendMode = false;

	public static String currentTitle = "";

	static boolean hasSelection = false;
	/**
	 * Folder currently listed. openItem extends or replaces it, and rename, delete and selection
	 * build paths from it.
	 */
	public static String currentPath = "";
	public static List shownList = new ArrayList();

	public FileAdapter(final Context c, final List list, final boolean type) {
		context = c;
		inflater = LayoutInflater.from(c);
		fileList = list;

		shownList = fileList;
		// Sized from getCount, so fileList must be assigned on the line above first.
		checkedStates = new boolean[getCount()];
		sendMode = type;
	}

	@Override
	public final int getCount() {
		return fileList.size();
	}

	@Override
	public final Object getItem(final int position) {
		return null;
	}

	@Override
	public final long getItemId(final int position) {
		return 0;
	}

	@Override
	public final View getView(final int position, View convertView,
			final ViewGroup parent) {
		// A recycled row carries its holder as its tag, which saves the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder(this);

			convertView = inflater.inflate(R.layout.items, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.fileNameView = (TextView) convertView
					.findViewById(R.id.filename);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row's icon bitmap is stored in the same Map under a key equal to the row's own
		// filename.
		holder.image.setImageBitmap((Bitmap) ((Map) fileList.get(position))
				.get(((Map) fileList.get(position)).get("filename").toString()));

		// Row 0 decides the format for the whole list: if it has a filevolume, every row is shown
		// as a volume.
		if (((Map) fileList.get(0)).get("filevolume") != null) {
			// Only a first row whose volume equals the home string shows the bare label. Others
			// show volume(filename); for example, "Disk" with "C:" shows "Disk(C:)".
			if (position == 0
					&& ((Map) fileList.get(position)).get("filevolume")
							.toString()
							.equals(XTApplication.getInstance().getCurrentActivity().getString(R.string.home))) {
				holder.fileNameView.setText(((Map) fileList.get(position))
						.get("filevolume").toString());
			} else {
				holder.fileNameView
						.setText(((Map) fileList.get(position)).get(
								"filevolume").toString()
								+ "("
								+ ((Map) fileList.get(position)).get("filename")
										.toString() + ")");
			}
		} else {
			holder.fileNameView.setText(((Map) fileList.get(position)).get(
					"filename").toString());
		}

		// Reset first, so a recycled row never keeps the state of the row it last showed.
		checkedStates[position] = false;
		holder.checkBox.setChecked(checkedStates[position]);

		// Outside send mode a row is ticked only if selectedFiles has an entry with the same
		// filename whose filepath equals currentPath. In send mode every row shows ticked.
		if (!sendMode) {
			for (int n = 0; n < ConnectingFileActivity.selectedFiles.size(); n++) {
				if (((Map) ConnectingFileActivity.selectedFiles.get(n))
						.get("filename")
						.toString()
						.equals(((Map) fileList.get(position)).get("filename")
								.toString())
						&& ((Map) ConnectingFileActivity.selectedFiles.get(n))
								.get("filepath").toString().equals(currentPath)) {
					holder.checkBox.setChecked(true);
					checkedStates[position] = true;
					break;
				}
			}
		} else {
			holder.checkBox.setChecked(true);
			checkedStates[position] = true;
		}

		// The ConnectingFileActivity count takes priority. If neither count is positive, the label
		// keeps its text.
		if (ConnectingFileActivity.selectedCount > 0) {
			ConnectingFileActivity.countLabel
					.setText(String
							.valueOf(ConnectingFileActivity.selectedCount));
		} else if (SDCardActivity.selectedCount > 0) {
			ConnectingFileActivity.countLabel
					.setText(String.valueOf(SDCardActivity.selectedCount));
		}
		// New listeners are made on each bind so that a recycled view acts on its current
		// position.
		holder.fileNameView.setOnClickListener(new FileNameClickListener(this,
				position));
		holder.fileNameView
				.setOnLongClickListener(new FileNameLongClickListener(this,
						position));

		holder.checkBox.setOnClickListener(new CheckBoxClickListener(this,
				position));

		return convertView;
	}
	
	/**
	 * A "file" entry opens the operations menu. Any other entry is entered as a folder, and the
	 * new path goes to ConnectActivity.requestFileList.
	 */
	public static void openItem(int position) {
		if (((Map) fileList.get(position)).get("style").toString().equals(
				"file")) {
			// Always "file" on this branch.
			String style = ((Map) fileList.get(position)).get("style")
					.toString();
			showLongClickMenu(currentPath,
					((Map) fileList.get(position)).get("filename").toString(),
					position, style);
		} else {
			if (isAtHomeVolume()) {
				currentPath = ((Map) fileList.get(position)).get("filename")
						.toString();
			} else {
				currentPath = currentPath
						+ "//"
						+ ((Map) fileList.get(position)).get("filename")
								.toString();
			}
			ConnectActivity.requestFileList(currentPath);
		}
	}
	
	/**
	 * Builds one text line per key that is present in the row and shows the lines in a read-only
	 * dialog with an OK button.
	 */
	public static void showFileProperties(Drawable icon, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(XTApplication.getInstance().getCurrentActivity());
		dialogView = LayoutInflater.from(
				XTApplication.getInstance().getCurrentActivity())
				.inflate(R.layout.pcfile_properies_dialog, null);
		TextView tv = ((TextView) dialogView
				.findViewById(R.id.pc_file_properties));

		String msg = "";
		String tmpString = "";
		tmpString = XTApplication.getInstance().getCurrentActivity().getString(R.string.file_name)
				+ ((Map) fileList.get(position)).get("filename").toString();
		msg = msg + tmpString + "\n";
		if (((Map) fileList.get(position)).get("filevolume") != null) {
			tmpString = XTApplication.getInstance().getCurrentActivity().getString(R.string.file_name)
					+ ((Map) fileList.get(position)).get("filevolume")
							.toString();
			// a volume entry replaces the file name line
			msg = tmpString + "\n";

			// For a volume row the filename value is shown under the disk label.
			tmpString = XTApplication.getInstance().getCurrentActivity().getString(R.string.disk)
					+ ((Map) fileList.get(position)).get("filename").toString();
			msg = msg + tmpString + "\n";
		}
		// With no current folder, the location shown is the entry's own filename.
		if (currentPath.equals("")) {
			tmpString = XTApplication.getInstance().getCurrentActivity().getString(R.string.location)
					+ ((Map) fileList.get(position)).get("filename").toString();
			msg = msg + tmpString + "\n";
		} else {
			tmpString = XTApplication.getInstance().getCurrentActivity().getString(R.string.location)
					+ currentPath;
			msg = msg + tmpString + "\n";
		}
		if (((Map) fileList.get(position)).get("filesize") != null) {
			String filesize = (((Map) fileList.get(position)).get("filesize")
					.toString());

			// An empty size is shown as the unknown text rather than as a bare " Byte".
			if (filesize.equals("")) {
				filesize = XTApplication.getInstance().getCurrentActivity().getString(R.string.unknown);
			}

			tmpString = XTApplication.getInstance().getCurrentActivity().getString(R.string.size) + filesize
					+ " Byte";
			msg = msg + tmpString + "\n";
		}

		if (((Map) fileList.get(position)).get("filefree") != null) {
			String filefree = ((Map) fileList.get(position)).get("filefree")
					.toString();
			if (filefree.equals("")) {
				filefree = XTApplication.getInstance().getCurrentActivity().getString(R.string.unknown);
			}
			tmpString = XTApplication.getInstance().getCurrentActivity().getString(R.string.usable) + filefree
					+ " Byte";
			msg = msg + tmpString + "\n";
		}

		if (((Map) fileList.get(position)).get("filetype") != null) {
			String filetype = ((Map) fileList.get(position)).get("filetype")
					.toString();
			if (filetype.equals("")) {
				filetype = XTApplication.getInstance().getCurrentActivity().getString(R.string.unknown);
			}
			tmpString = XTApplication.getInstance().getCurrentActivity().getString(R.string.type) + filetype;
			msg = msg + tmpString + "\n";
		}

		if (((Map) fileList.get(position)).get("filemt") != null) {
			tmpString = XTApplication.getInstance().getCurrentActivity().getString(R.string.creation_time)
					+ ((Map) fileList.get(position)).get("filemt").toString();
			msg = msg + tmpString + "\n";
		}

		if (((Map) fileList.get(position)).get("filect") != null) {
			tmpString = XTApplication.getInstance().getCurrentActivity().getString(R.string.access_time)
					+ ((Map) fileList.get(position)).get("filect").toString();
			msg = msg + tmpString + "\n";
		}
		// Turns a literal space, backslash, n sequence inside values into a real line break.
		msg = msg.replace(" \\n", "\n");
		tv.setText(msg);

		builder.setIcon(icon);
		builder.setTitle(XTApplication.getInstance().getCurrentActivity().getString(R.string.file_attributes));
		builder.setView(dialogView);

		// A null listener makes OK simply dismiss the dialog.
		builder.setPositiveButton(XTApplication.getInstance().getResources().getString(R.string.btn_ok), null)
				.show();
	}
	
	protected static void showRenameDialog(Drawable icon, String name,
			String style) {
		AlertDialog.Builder builder = new AlertDialog.Builder(XTApplication
				.getInstance().getCurrentActivity());
		dialogView = LayoutInflater.from(
				XTApplication.getInstance().getCurrentActivity()).inflate(
				R.layout.rename_dialog, null);
		nameEdit = (EditText) dialogView.findViewById(R.id.pathname);

		// Prefills the old name and puts the cursor at its end.
		nameEdit.setText(name);
		nameEdit.setSelection(name.length());
		nameEdit.requestFocus();

		builder.setIcon(icon);
		builder.setMessage(currentPath + "/" + name);
		builder.setTitle(XTApplication.getInstance().getResources()
				.getString(R.string.rename_file));
		builder.setView(dialogView);

		// The listener keeps the old name and style. The new name is read from nameEdit when OK is
		// pressed.
		builder.setPositiveButton(XTApplication.getInstance().getResources()
				.getString(R.string.btn_ok), new RenameClickListener(name, style));
		builder.setNegativeButton(XTApplication.getInstance().getResources()
				.getString(R.string.btn_cancel), null);
		builder.create().show();
	}

	static void showDeleteDialog(Drawable icon, String directory,
			String fileName, String style) {
		// The joined path is shown as the message and is also sent as the delete request path.
		String path = directory + "/" + fileName;
		new AlertDialog.Builder(XTApplication.getInstance().getCurrentActivity())
				.setTitle(XTApplication.getInstance().getResources()
						.getString(R.string.delete_file_sure))
				.setMessage(path)
				.setIcon(icon)
				.setPositiveButton(XTApplication.getInstance().getResources()
						.getString(R.string.btn_ok),
						new DeleteClickListener(path, style))
				.setNegativeButton(XTApplication.getInstance().getResources()
						.getString(R.string.btn_cancel), null).show();
	}
	
	public static void showLongClickMenu(String path, String name,
			int position, String style) {
		// Chooses the single-file icon or the folder icon by row style and keeps it in the static
		// icon field for the follow-up dialogs.
		if (((Map) fileList.get(position)).get("style").toString().equals(
				"file")) {
			icon = XTApplication.getInstance().getCurrentActivity().getResources().getDrawable(R.drawable.path);
		} else {
			icon = XTApplication.getInstance().getCurrentActivity().getResources().getDrawable(R.drawable.paths);
		}
		// Collapses the "//" joins made by openItem into "/". The name is left as it is.
		path = path.replace("//", "/");
		currentTitle = name;
		AlertDialog.Builder builder = new AlertDialog.Builder(XTApplication.getInstance().getCurrentActivity());
		// Shows only the text after the last "/". With no slash, lastIndexOf gives -1 and the
		// whole name shows.
		builder.setTitle(currentTitle.substring(currentTitle.lastIndexOf("/") + 1));
		builder.setIcon(icon);
		// FileOperationListener maps item 0 to rename, 1 to delete and 2 to properties, so the
		// array order must match.
		builder.setItems(XTApplication.getInstance().getCurrentActivity()
				.getResources().getStringArray(R.array.PC_longclick_settings_h),
				new FileOperationListener(path, name, style,
						position));
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * True only when the list is not empty and the first row's filevolume equals the home string.
	 */
	static boolean isAtHomeVolume() {
		try {
			if (!fileList.isEmpty()) {
				if (((Map) fileList.get(0)).get("filevolume") != null) {
					if (((Map) fileList.get(0)).get("filevolume").toString()
							.equals(XTApplication.getInstance().getCurrentActivity().getString(R.string.home))) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as no current activity, is printed and counts as not home.
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Flips the row and mirrors it into a selection list. In send mode with a positive
	 * SDCardActivity count the list is pendingItems, otherwise selectedFiles. Unchecking removes
	 * the first entry with the same name (in selectedFiles, also from the same folder) and
	 * decrements the count.
	 */
	static void toggleChecked(int position) {
		checkedStates[position] = !checkedStates[position];
		if (sendMode && SDCardActivity.selectedCount > 0) {
			if (!checkedStates[position]) {
				// pendingItems are matched by filename only. If nothing matches, the count stays
				// the same.
				for (int n = 0; n < SDCardActivity.pendingItems.size(); n++) {
					if (((Map) SDCardActivity.pendingItems.get(n)).get("filename").toString()
							.equals(((Map) fileList.get(position)).get("filename").toString())) {
						SDCardActivity.pendingItems.remove(n);
						ConnectingFileActivity.countLabel
								.setText(String.valueOf(--SDCardActivity.selectedCount));
						if (sendMode) {
							AddPCFileClickActivity.showChosenFiles();
						}
						break;
					}
				}
			} else {
				ConnectingFileActivity.countLabel
						.setText(String.valueOf(++SDCardActivity.selectedCount));
				// The count goes up before the add. Both always happen together in this branch.
				SDCardActivity.pendingItems.add((Map) fileList.get(position));
			}
		} else if (!checkedStates[position]) {
			// Matching needs a filepath key on the row. Rows gain one when they are added below.
			for (int n = 0; n < ConnectingFileActivity.selectedFiles.size(); n++) {
				if (((Map) ConnectingFileActivity.selectedFiles.get(n)).get("filename").toString()
						.equals(((Map) fileList.get(position)).get("filename").toString())
						&& ((Map) ConnectingFileActivity.selectedFiles.get(n)).get("filepath").toString()
								.equals(((Map) fileList.get(position)).get("filepath").toString())) {
					ConnectingFileActivity.selectedFiles.remove(n);
					ConnectingFileActivity.countLabel
							.setText(String.valueOf(--ConnectingFileActivity.selectedCount));
					if (sendMode) {
						AddPCFileClickActivity.showChosenFiles();
					}
					break;
				}
			}
		} else {
			ConnectingFileActivity.countLabel
					.setText(String.valueOf(++ConnectingFileActivity.selectedCount));
			// The first selection reveals the count label and floats a tip next to the back
			// button.
			if (ConnectingFileActivity.selectedCount == 1) {
				ConnectingFileActivity.countLabel.setVisibility(View.VISIBLE);
				FloatTextToast.makeText(XTApplication.getInstance().getCurrentActivity(),
						ConnectingFileActivity.backButton, " "
						+ XTApplication.getInstance().getCurrentActivity().getString(R.string.send_file_back_tips)
						+ " ").show();
			}
			// The row's own Map is changed and stored, so fileList and selectedFiles share one
			// object.
			Map localMap = (Map) fileList.get(position);
			localMap.put("filepath", currentPath);
			ConnectingFileActivity.selectedFiles.add(localMap);
		}

		// The label text may come from either counter. It is hidden only when it reads exactly
		// "0".
		if (ConnectingFileActivity.countLabel.getText().toString().equals("0")) {
			ConnectingFileActivity.countLabel.setVisibility(View.GONE);
		} else {
			ConnectingFileActivity.countLabel.setVisibility(View.VISIBLE);
		}
	}

}
