/*
 * Opens a date picker bound to the transaction form's date label, which readFormValues later reads
 * as the transaction date.
 */
package com.beldedex.support;

import android.view.View;

import com.beldedex.util.DatePickerHelper;

class TransactionDateClickListener implements View.OnClickListener {
	final AddTransactionFragment owner;
	
	TransactionDateClickListener(AddTransactionFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		DatePickerHelper.showDatePicker(owner.dateView, owner.activity);
	}

}
