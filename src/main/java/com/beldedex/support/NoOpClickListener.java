/*
 * A dialog click listener whose onClick does nothing, used for buttons that need no action.
 */
package com.beldedex.support;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final TicketDetailFragment ticketFragment;

	NoOpClickListener(TicketDetailFragment ticketFragment) {
		this.ticketFragment = ticketFragment;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
