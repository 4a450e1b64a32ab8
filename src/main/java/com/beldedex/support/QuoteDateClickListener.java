/*
 * Opens a date picker bound to the quote form's date-created view.
 */
package com.beldedex.support;

import android.view.View;

import com.beldedex.util.DatePickerHelper;

class QuoteDateClickListener implements View.OnClickListener {
	final NewQuoteFragment owner;
	
	QuoteDateClickListener(NewQuoteFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		DatePickerHelper.showDatePicker(owner.dateCreatedView, owner.activity);
	}

}
