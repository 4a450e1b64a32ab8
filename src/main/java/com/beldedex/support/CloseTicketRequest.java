package com.beldedex.support;

import android.net.Uri;

import com.a.a.a.m;
import com.a.a.x;
import com.a.a.y;

import org.json.JSONObject;

/**
 * Closes the ticket through the same updateticket action used for field changes.
 */
class CloseTicketRequest extends m {
	final TicketDetailFragment ticketFragment;

	CloseTicketRequest(TicketDetailFragment ticketFragment, int method, String url, JSONObject jsonRequest, y listener, x errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		this.ticketFragment = ticketFragment;
	}

	@Override
	public String p() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] q() {
		Uri.Builder builder = ticketFragment.apiHelper.buildQuery();
		builder.appendQueryParameter("action", "updateticket");
		builder.appendQueryParameter("ticketid", ticketFragment.ticket.id);
		// The status is a fixed literal here, not taken from the loaded status list.
		builder.appendQueryParameter("status", "Closed");
		return builder.build().getEncodedQuery().getBytes();
	}
}
