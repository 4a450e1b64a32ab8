/*
 * Opens a date picker bound to the quote form's valid-until view.
 */
package com.beldedex.support;

import android.view.View;

import com.beldedex.util.DatePickerHelper;

class ValidUntilClickListener implements View.OnClickListener {
	final NewQuoteFragment owner;
	
	ValidUntilClickListener(NewQuoteFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		DatePickerHelper.showDatePicker(owner.validUntilView, owner.activity);
	}

}
