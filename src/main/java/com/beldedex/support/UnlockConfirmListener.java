/*
 * After the unlock choice is confirmed, calls setLockStatus with 0 on the fragment reached through
 * the dialog listener; a cancel does nothing.
 */
package com.beldedex.support;

import com.beldedex.util.ConfirmChoiceCallback;

class UnlockConfirmListener implements ConfirmChoiceCallback {
	final LockStatusDialogListener dialogListener;

	UnlockConfirmListener(LockStatusDialogListener dialogListener)
	{
		super();
		this.dialogListener = dialogListener;
	}

	@Override
	public void onConfirmChoice(boolean flag)
	{
		if(flag)
		{
			dialogListener.fragment.setLockStatus("0");
			return;
		} else
		{
			return;
		}
	}
}
