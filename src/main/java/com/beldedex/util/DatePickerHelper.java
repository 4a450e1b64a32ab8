/*
 * Opens a date picker set to today and writes the chosen date into the given TextView when OK is
 * pressed.
 */
package com.beldedex.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.TextView;

import com.beldedex.whmcs.R;

import java.util.Calendar;

public class DatePickerHelper {
    public static void showDatePicker(TextView dateTextView, Context context) {
        Calendar calendar = Calendar.getInstance();
        // No OnDateSetListener is passed, because the OK button below reads the picker itself.
        // Cancel, back or a touch outside leave the text unchanged.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setCancelable(true);
        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE,context.getString(R.string.OK), new DatePickerSetListener(datePickerDialog, dateTextView));
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogCancelListener());
        datePickerDialog.show();
    }
}
