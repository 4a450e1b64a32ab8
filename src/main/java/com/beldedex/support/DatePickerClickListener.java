/*
 * Opens DatePickerHelper's picker for EditAnnouncementFragment's date TextView when that view is
 * clicked, passing the fragment's activity.
 */
package com.beldedex.support;

import android.view.View;

import com.beldedex.util.DatePickerHelper;

class DatePickerClickListener implements View.OnClickListener {
    final EditAnnouncementFragment owner;

    DatePickerClickListener(EditAnnouncementFragment editannouncementfragment) {
        owner = editannouncementfragment;
    }

    @Override
    public void onClick(View view) {
        DatePickerHelper.showDatePicker(owner.tvDate, owner.activity);
    }
}
