/*
 * Opens a date picker bound to the owning fragment's expires field each time the attached view is
 * clicked.
 */
package com.beldedex.support;

import android.view.View;

import com.beldedex.util.DatePickerHelper;

class ActionClickListener implements View.OnClickListener {
	
	final AddBannedIpFragment owner;

	ActionClickListener(AddBannedIpFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(View v) {
		DatePickerHelper.showDatePicker(owner.expiresField, owner.activity);
	}
}
