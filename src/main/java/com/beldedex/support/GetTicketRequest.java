/*
 * Builds a getticket body for one ticket, with the id read from the TicketDetailFragment when the
 * body is built.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

/**
 * Fetches one ticket using the ticketId of the TicketDetailFragment that made it.
 */
class GetTicketRequest extends JsonObjectRequest {
	final TicketDetailFragment ticketFragment;
	GetTicketRequest(TicketDetailFragment ticketFragment, int method, String url, JSONObject jsonRequest, Listener listener, ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		this.ticketFragment = ticketFragment;
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody() {
		Uri.Builder builder = ticketFragment.apiHelper.buildQuery();
		builder.appendQueryParameter("action", "getticket");
		// The id is sent under ticketnum and taken from the fragment's ticketId field, not from
		// ticket.ticketId, which the reply, close and update requests use.
		builder.appendQueryParameter("ticketnum", ticketFragment.ticketId);
		return builder.build().getEncodedQuery().getBytes();
	}
}
