/*
 * Maps the checked button of the email-type radio group to the message name that SendEmailRequest
 * later sends as messagename, by writing it into owner.messageName. An id not listed in the switch
 * leaves the previous name unchanged. The owner's existing value therefore stands until a listed
 * button is checked.
 */
package com.beldedex.support;

import android.widget.RadioGroup;

import com.beldedex.whmcs.R;

class InvoiceTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
	
	final InvoiceFragment owner; 
	
	InvoiceTypeChangeListener(InvoiceFragment f) {
		owner = f;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId) {
			case R.id.rbInvoiceCreated:
                owner.messageName = "Invoice Created";
				break;
			case R.id.rbSendReminder:
                owner.messageName = "Invoice Payment Reminder";
				break;
			case R.id.rbFirstNotice:
                owner.messageName = "First Invoice Overdue Notice";
				break;
			case R.id.rbSecondNotice:
                owner.messageName = "Second Invoice Overdue Notice";
				break;
			case R.id.rbThirdNotice:
                owner.messageName = "Third Invoice Overdue Notice";
				break;
		}
	}
	
}
