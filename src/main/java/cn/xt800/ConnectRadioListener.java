package cn.xt800;

import android.widget.RadioGroup;

final class ConnectRadioListener implements RadioGroup.OnCheckedChangeListener{

	final ConnectActivity activity;
	
	ConnectRadioListener(ConnectActivity connectActivity) {
		activity = connectActivity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the control radio chooses remote control. Any other id, including -1 when the group
		// is cleared, chooses the file manager.
		if (checkedId == activity.controlRadio.getId())
        {
			ConnectActivity.controlChosen = true;
        }
        else
        {
        	ConnectActivity.controlChosen = false;
        }
	}
	
}
