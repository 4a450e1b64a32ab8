/*
 * Passes the index of the department tapped in the dialog to changeTicketProperty with type 0, the
 * code UpdateTicketRequest uses for department.
 */
package com.beldedex.support;

import android.content.DialogInterface;

class SelectDeptClickListener implements DialogInterface.OnClickListener {
	final TicketDetailFragment ticketFragment;

	SelectDeptClickListener(TicketDetailFragment ticketFragment) {
		this.ticketFragment = ticketFragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		ticketFragment.changeTicketProperty(which, 0);
	}
}
