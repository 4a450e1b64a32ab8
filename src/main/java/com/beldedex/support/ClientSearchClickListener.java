/*
 * Opens the client selection dialog when the transaction form's client label is tapped, passing it
 * the owning fragment.
 */
package com.beldedex.support;

import android.view.View;

import com.beldedex.whmcs.dialogs.ClientSelectDialog;

class ClientSearchClickListener implements View.OnClickListener {
	final AddTransactionFragment owner;
	ClientSearchClickListener(AddTransactionFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		new ClientSelectDialog(owner).show();
	}
}
