/*
 * Dialog listener for the quote fragment whose click handler takes no action.
 */
package com.beldedex.support;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final NewQuoteFragment owner;
	
	CancelDialogListener(NewQuoteFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		
		
	}
}
