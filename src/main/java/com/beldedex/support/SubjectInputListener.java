/*
 * Dialog button listener that reads the text typed into its EditText, trims surrounding whitespace
 * and sends it as a reply through fragment.sendReply; blank input becomes an empty string.
 */
package com.beldedex.support;

import android.content.DialogInterface;
import android.widget.EditText;

class SubjectInputListener implements DialogInterface.OnClickListener {

    final TicketDetailFragment2 fragment;
    private final EditText input;

    SubjectInputListener(TicketDetailFragment2 instance, EditText editText) {
        this.fragment = instance;
        this.input = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String value = input.getText().toString().trim();
        fragment.sendReply(value);
    }
}
