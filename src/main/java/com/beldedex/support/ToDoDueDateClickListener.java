package com.beldedex.support;

import android.view.View;
import android.view.View.OnClickListener;

import com.beldedex.util.DatePickerHelper;

/**
 * Opens a date picker for the fragment's due-date view when tapped.
 */
class ToDoDueDateClickListener implements OnClickListener {
	final EditToDoFragment fragment;

	ToDoDueDateClickListener(EditToDoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		DatePickerHelper.showDatePicker(this.fragment.dueDateView, this.fragment.activity);
	}
}
