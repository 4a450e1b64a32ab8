/*
 * Handles the lock or unlock pick from showLockDialog by opening a confirm dialog. Its listener,
 * LockConfirmListener or UnlockConfirmListener, then sends the status.
 */
package com.beldedex.support;

import android.content.DialogInterface;

import com.beldedex.util.ConfirmChoiceCallback;
import com.beldedex.util.ConfirmDialog;

class LockStatusDialogListener implements android.content.DialogInterface.OnClickListener {
	final DomainDetailFragment fragment;

	LockStatusDialogListener(DomainDetailFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		// Positions follow the item order in showLockDialog, with 0 for lock and 1 for unlock; any
		// other index returns without opening a dialog.
		switch(i)
		{
		default:
			return;

		case 0: 
		{

			ConfirmChoiceCallback onconfirm = new LockConfirmListener(this);
			ConfirmDialog.showConfirmDialog(fragment.activity, onconfirm);
			break;
		}

		case 1: 
		{
			ConfirmChoiceCallback onconfirm = new UnlockConfirmListener(this);
			ConfirmDialog.showConfirmDialog(fragment.activity, onconfirm);
			break;
		}
		}
	}
}
