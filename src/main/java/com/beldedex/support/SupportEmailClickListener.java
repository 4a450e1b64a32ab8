/*
 * Opens a client selection dialog owned by the given add-order fragment each time the view it is
 * attached to is clicked.
 */
package com.beldedex.support;

import android.view.View;

import com.beldedex.whmcs.dialogs.ClientSelectDialog;

class SupportEmailClickListener implements View.OnClickListener {
	final AddOrderFragment fragment;
	SupportEmailClickListener(AddOrderFragment fragment) {
		this.fragment = fragment;
	}
	public void onClick(View v) 
	{
		ClientSelectDialog clientSelectDialog = new ClientSelectDialog(fragment);
		clientSelectDialog.show();
	}
	
}
