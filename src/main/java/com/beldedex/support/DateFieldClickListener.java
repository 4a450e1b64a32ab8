/*
 * Passes the tapped view, cast to TextView so it must be one, and the owner's activity to
 * DatePickerHelper.showDatePicker.
 */
package com.beldedex.support;

import android.view.View;
import android.widget.TextView;

import com.beldedex.util.DatePickerHelper;

class DateFieldClickListener implements View.OnClickListener {
	
	final InvoiceFragment owner;
	
	DateFieldClickListener(InvoiceFragment f) {
		owner = f;
	}
	
	@Override
	public void onClick(View v) {
		DatePickerHelper.showDatePicker((TextView)v, owner.activity);
	}
}
