/*
 * Reads the code from the dialog and starts the chosen kind of connection to
 * ConnectActivity.selectedDevice.
 */
package cn.xt800;

import android.content.DialogInterface;

/**
 * Keeps the typed code on the selected device, then connects for remote control, or opens the
 * PC's file manager when the file radio is chosen.
 */
final class ConfirmCodeClickListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// A disabled field (ask-the-user mode) gives an empty code, and the same value is stored
		// as both access code and password.
		String code = ConnectActivity.pawEdit.isEnabled() ? ConnectActivity.pawEdit.getText().toString() : "";
		ConnectActivity.selectedDevice.accessCode = code;
		ConnectActivity.selectedDevice.password = code;
		if (ConnectActivity.controlChosen)
		{
			ConnectActivity.connectDevice(ConnectActivity.selectedDevice);
		}
		else
		{
			ConnectActivity.startRemoteFileConnect(ConnectActivity.selectedDevice);
		}
	}
}
