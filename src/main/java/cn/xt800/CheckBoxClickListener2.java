/*
 * Toggles one row's check state and keeps two selection lists and the shared badge in step. If
 * selection is not being shown but the connecting selection already holds files, the toggle is
 * refused with a toast and the list is redrawn. Otherwise the row is added to or removed from
 * ConnectingFileActivity.selectedFiles while the selection is shown, or from
 * SDCardActivity.pendingItems while it is not. The matching counter is then written to
 * addPathBadge.
 */
package cn.xt800;

import android.view.View;
import android.widget.Toast;

import java.util.Map;

import cn.xt800.toast.FloatTextToast;

final class CheckBoxClickListener2 implements View.OnClickListener {
	final SDCardAdapter adapter;
	
	private final int position;

	CheckBoxClickListener2(SDCardAdapter adapter, int position) {
		this.adapter = adapter;

		this.position = position;
	}

	@Override
	public final void onClick(View v)
	{
		// Redrawing rebinds each checkbox from checkedStates, which this branch leaves unchanged,
		// so the tapped box goes back to its stored state.
		if((!SDCardActivity.showingSelection)&&ConnectingFileActivity.selectedCount>0)
		{ 
			Toast.makeText(XTApplication.getInstance().getCurrentActivity(), 
					XTApplication.getInstance().getCurrentActivity().getString(R.string.file_exise_error), Toast.LENGTH_LONG).show();


			SDCardActivity.fileListAdapter.notifyDataSetChanged();
		}
			
		else
		{
			// The toggled value decides below whether the row is added or removed.
			adapter.checkedStates[this.position] = (!adapter.checkedStates[this.position]);
			
			if((SDCardActivity.showingSelection)&&ConnectingFileActivity.selectedCount>0)
			{
				if(!adapter.checkedStates[this.position])
				{
					for (int i = 0; i < ConnectingFileActivity.selectedFiles.size(); i++) {
						// Entries are matched by their "filename" value, and only the first match
						// is removed.
						if (ConnectingFileActivity.selectedFiles.get(i).get("filename").toString().equals(((Map<String, Object>) SDCardAdapter.files.get(this.position)).get("filename").toString()))
						{			
							ConnectingFileActivity.selectedFiles.remove(i);
							SDCardActivity.addPathBadge.setText(String.valueOf(--ConnectingFileActivity.selectedCount));
							SDCardAdapter.refreshSelection();
							break;
							}
					}
				}
				else
				{
					// Pre-increment so the badge shows the new count, e.g. 2 becomes 3.
					SDCardActivity.addPathBadge.setText(String.valueOf(++ConnectingFileActivity.selectedCount));
					ConnectingFileActivity.selectedFiles.add((Map<String, Object>) SDCardAdapter.files.get(this.position));
				}
			}
			else
			{
				if(!adapter.checkedStates[this.position])
				{
					for (int i = 0; i < SDCardActivity.pendingItems.size(); i++) {
						if (SDCardActivity.pendingItems.get(i).get("filename").toString().equals(((Map<String, Object>) SDCardAdapter.files.get(this.position)).get("filename").toString()))
						{			
							SDCardActivity.pendingItems.remove(i);
							SDCardActivity.addPathBadge.setText(String.valueOf(--SDCardActivity.selectedCount));
							SDCardAdapter.refreshSelection();
							break;
						}
					}
				} 
				else 
				{
					SDCardActivity.addPathBadge.setText(String.valueOf(++SDCardActivity.selectedCount));

					// The tip appears only when the first pending item is added.
					if(SDCardActivity.selectedCount==1)
						FloatTextToast.makeText(XTApplication.getInstance().getCurrentActivity(),
								SDCardActivity.filePathOrName, "  " + XTApplication.getInstance().getCurrentActivity().getString(R.string.get_file_tips)).show();

					SDCardActivity.pendingItems.add((Map<String, Object>) SDCardAdapter.files.get(this.position));
				}
			}
			
			// The badge hides when its text reads "0", as after the last item is removed.
			if(SDCardActivity.addPathBadge.getText().toString().equals("0"))
				SDCardActivity.addPathBadge.setVisibility(View.GONE);
			else
				SDCardActivity.addPathBadge.setVisibility(View.VISIBLE);

		}
	}
}
