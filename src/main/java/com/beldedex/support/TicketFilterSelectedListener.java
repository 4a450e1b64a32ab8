/*
 * Restarts the ticket list whenever a status filter is picked, clearing the shown tickets and
 * loading the first page for the chosen status.
 */
package com.beldedex.support;

import android.view.View;
import android.widget.AdapterView;

class TicketFilterSelectedListener implements AdapterView.OnItemSelectedListener {
	final SupportTicketListFragment fragment;

	TicketFilterSelectedListener(SupportTicketListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		fragment.emptyView.setText("");
		fragment.tickets.clear();
		// The offset is reset to 0 before loadTickets because TicketListRequest reads startNumber
		// while building the body.
		fragment.startNumber = 0;
		fragment.adapter.notifyDataSetChanged();
		// The filter text is read back from the spinner rather than from position.
		fragment.loadTickets(fragment.statusSpinner.getSelectedItem().toString());
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
