/*
 * Passes the index of the status tapped in the dialog to changeTicketProperty with type 1, the
 * code UpdateTicketRequest uses for status.
 */
package com.beldedex.support;

import android.content.DialogInterface;

class SelectStatusClickListener implements DialogInterface.OnClickListener {
	final TicketDetailFragment ticketFragment;

	SelectStatusClickListener(TicketDetailFragment ticketFragment) {
		this.ticketFragment = ticketFragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		ticketFragment.changeTicketProperty(which, 1);
	}
}
