package com.beldedex.support;

import com.beldedex.util.ConfirmChoiceCallback;

class ReloadOnTrueListener implements ConfirmChoiceCallback {
	final TicketDetailFragment ticketFragment;

	ReloadOnTrueListener(TicketDetailFragment ticketFragment) {
		this.ticketFragment = ticketFragment;
	}

	@Override
	public void onConfirmChoice(boolean confirmed) {
		// Closes the ticket only on confirmation. A declined choice does nothing.
		if (confirmed) {
			ticketFragment.closeTicket();
		}

	}
}
