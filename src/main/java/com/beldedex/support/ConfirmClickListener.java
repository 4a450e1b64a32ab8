package com.beldedex.support;

import android.content.DialogInterface;

/**
 * Dialog button handler whose only effect is owner.sendEmail().
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	final InvoiceFragment owner;
	
	ConfirmClickListener(InvoiceFragment f) {
		owner = f;
	} 
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sendEmail();
    }
}
