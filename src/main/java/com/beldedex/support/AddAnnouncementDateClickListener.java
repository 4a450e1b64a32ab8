/*
 * Opens a date picker, through DatePickerHelper, for the owning announcement fragment's date text
 * view whenever the attached view is clicked.
 */
package com.beldedex.support;

import android.view.View;

import com.beldedex.util.DatePickerHelper;

class AddAnnouncementDateClickListener implements View.OnClickListener{

	final AddAnnouncementFragment owner;
	
	AddAnnouncementDateClickListener(AddAnnouncementFragment announcementfragment){
		owner = announcementfragment;
	}
	
	@Override
	public void onClick(View view) {
		DatePickerHelper.showDatePicker(owner.tvDate, owner.activity);
	}

}
