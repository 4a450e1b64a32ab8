/*
 * Passes the index of the priority tapped in the dialog to changeTicketProperty with type 2, the
 * code UpdateTicketRequest uses for priority.
 */
package com.beldedex.support;

import android.content.DialogInterface;

class SelectPriorityClickListener implements DialogInterface.OnClickListener {
	final TicketDetailFragment ticketFragment;

	SelectPriorityClickListener(TicketDetailFragment ticketFragment) {
		this.ticketFragment = ticketFragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		ticketFragment.changeTicketProperty(which, 2);
	}
}
