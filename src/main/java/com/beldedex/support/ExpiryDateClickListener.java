/*
 * On click, opens DatePickerHelper's date picker with the editor's validUntilView and its
 * activity.
 */
package com.beldedex.support;

import android.view.View;

import com.beldedex.util.DatePickerHelper;

class ExpiryDateClickListener implements View.OnClickListener {
        final QuoteFragment editor;

        ExpiryDateClickListener(QuoteFragment editor) {
            this.editor = editor;
        }

        @Override
        public void onClick(View v) {
            DatePickerHelper.showDatePicker(editor.validUntilView, editor.activity);
        }
    }
