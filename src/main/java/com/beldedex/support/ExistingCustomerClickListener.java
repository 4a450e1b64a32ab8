/*
 * Reopens the client picker for the ticket page each time the client name is tapped, reaching the
 * page through the radio listener's owner field.
 */
package com.beldedex.support;

import android.view.View;

import com.beldedex.whmcs.dialogs.ClientSelectDialog;

class ExistingCustomerClickListener implements View.OnClickListener{

	final CustomerTypeListener2 owner;
	
	ExistingCustomerClickListener(CustomerTypeListener2 _listener){
		owner = _listener;
	}
	
	@Override
	public void onClick(View view) {
		ClientSelectDialog clientDialog = new ClientSelectDialog(owner.owner);
		clientDialog.show();
	}

}
