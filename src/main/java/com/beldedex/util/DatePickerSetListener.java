/*
 * Formats the date shown in the picker as dd MMM yyyy and puts it in the text view.
 */
package com.beldedex.util;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import java.util.Calendar;

class DatePickerSetListener implements DialogInterface.OnClickListener {

    private final DatePickerDialog dialog;
    private final TextView dateView;

    DatePickerSetListener(DatePickerDialog dialog, TextView dateTextView) {
        this.dialog = dialog;
        this.dateView = dateTextView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Calendar calendar = Calendar.getInstance();
        int day = dialog.getDatePicker().getDayOfMonth();
        int month = dialog.getDatePicker().getMonth();
        int year = dialog.getDatePicker().getYear();
        // DatePicker and Calendar both count months from zero, so January is 0 in each and needs
        // no adjustment. The time of day stays at the moment of the click.
        calendar.set(year, month, day);
        dateView.setText(DateUtils.formatDate(calendar.getTime(), "dd MMM yyyy"));
    }
}
