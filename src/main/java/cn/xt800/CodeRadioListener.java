/*
 * Enables the code field for any radio other than queRadio, so the field follows the selection
 * whenever it changes.
 */
package cn.xt800;

import android.widget.RadioGroup;

/**
 * The code field is used only with the access-code radio; asking the PC's user needs no code.
 */
final class CodeRadioListener implements RadioGroup.OnCheckedChangeListener
{
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId)
	{
		ConnectActivity.pawEdit.setEnabled(checkedId != ConnectActivity.queRadio.getId());
	}
}
