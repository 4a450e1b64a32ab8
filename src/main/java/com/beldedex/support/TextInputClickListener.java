/*
 * When the dialog button is pressed, sends the EditText's text, with leading and trailing
 * whitespace trimmed, as a ticket reply through TicketDetailFragment.sendReply.
 */
package com.beldedex.support;

import android.content.DialogInterface;
import android.widget.EditText;

class TextInputClickListener implements DialogInterface.OnClickListener {
	final TicketDetailFragment ticketFragment;
	private final EditText input;

	TextInputClickListener(TicketDetailFragment ticketFragment, EditText input) {
		this.ticketFragment = ticketFragment;
		this.input = input;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Input that is empty or only spaces reaches sendReply as an empty string.
		ticketFragment.sendReply(input.getText().toString().trim());
	}
}
