/*
 * On click, opens DatePickerHelper's date picker with the editor's dateCreatedView and its
 * activity.
 */
package com.beldedex.support;

import android.view.View;

import com.beldedex.util.DatePickerHelper;

class StartDateClickListener implements View.OnClickListener {
        final QuoteFragment editor;

        StartDateClickListener(QuoteFragment editor) {
            this.editor = editor;
        }

        @Override
        public void onClick(View v) {
            DatePickerHelper.showDatePicker(editor.dateCreatedView, editor.activity);
        }
    }
