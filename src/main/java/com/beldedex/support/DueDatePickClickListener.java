/*
 * Click listener that opens a date picker through DatePickerHelper, targeting the billable item
 * form's due date view, whenever that view is tapped.
 */
package com.beldedex.support;

import android.view.View;

import com.beldedex.util.DatePickerHelper;

class DueDatePickClickListener implements View.OnClickListener {

    final EditBillableItemFragment fragment;

    DueDatePickClickListener(EditBillableItemFragment instance) {

        this.fragment = instance;
    }


    @Override
    public void onClick(View view) {
        DatePickerHelper.showDatePicker(fragment.dueDateView, fragment.activity);
    }
}
