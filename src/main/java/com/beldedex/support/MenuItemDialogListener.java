/*
 * Takes a template choice from the send-email dialog and asks for confirmation. It passes on the
 * client id given at construction and the tapped position, which indexes templateNames.
 */
package com.beldedex.support;

import android.content.DialogInterface;

import com.beldedex.util.ConfirmDialog;

class MenuItemDialogListener implements DialogInterface.OnClickListener
{
	final ClientSearchFragment fragment;
	private final int menuItemId;

	MenuItemDialogListener(ClientSearchFragment fragment, int menuItemId)
	{
		this.fragment = fragment;
		this.menuItemId = menuItemId;
	}
	

    @Override
    public void onClick(DialogInterface dialog, int position) {


        ConfirmDialog.showConfirmDialog(fragment.activity, new SendEmailConfirmListener(this, menuItemId, position));
    }
}
