/*
 * Dialog button handler that does nothing, so its button only closes the dialog through the
 * platform's default handling.
 */
package com.beldedex.support;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnClickListener {
	
	final InvoiceFragment owner;
	
	DialogCancelListener2(InvoiceFragment f) {
		owner = f;
	}
 
	@Override
    public void onClick(DialogInterface dialog, int which) {
        //do nothing
    }
}
