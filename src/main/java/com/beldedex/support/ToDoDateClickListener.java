/*
 * Opens a date picker that writes into the to-do form's date field, using the fragment's activity.
 */
package com.beldedex.support;

import android.view.View;
import android.view.View.OnClickListener;

import com.beldedex.util.DatePickerHelper;

class ToDoDateClickListener implements OnClickListener {
	final EditToDoFragment fragment;

	ToDoDateClickListener(EditToDoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		DatePickerHelper.showDatePicker(this.fragment.dateView, this.fragment.activity);
	}

}
