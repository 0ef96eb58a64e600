package cn.xt800;

import android.widget.RadioGroup;

final class ConnectRadioListener implements RadioGroup.OnCheckedChangeListener{

	final ConnectActivity activity;
	
	ConnectRadioListener(ConnectActivity connectActivity) {
		activity = connectActivity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the control radio enables the connect dialog. Any other id, including -1 when the
		// group is cleared, disables it.
		if (checkedId == activity.controlRadio.getId())
        {
			ConnectActivity.connectDialogEnabled = true;
        }
        else
        {
        	ConnectActivity.connectDialogEnabled = false;
        }
	}
	
}
