/*
 * After the lock choice is confirmed, calls setLockStatus with 1 on the fragment reached through
 * the dialog listener; a cancel does nothing.
 */
package com.beldedex.support;

import com.beldedex.util.ConfirmChoiceCallback;

class LockConfirmListener  implements ConfirmChoiceCallback {
	final LockStatusDialogListener dialogListener;

	LockConfirmListener(LockStatusDialogListener dialogListener)
	{
		super();
		this.dialogListener = dialogListener;
	}

	@Override
	public void onConfirmChoice(boolean flag)
	{
		if(flag)
		{
			dialogListener.fragment.setLockStatus("1");
			return;
		} else
		{
			return;
		}
	}
}
