/*
 * Builds an updateticket body that sets the fragment's current ticket to status Closed. The ticket
 * id is read from the fragment when the body is built.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class CloseTicketRequest extends JsonObjectRequest {
	final TicketDetailFragment ticketFragment;

	CloseTicketRequest(TicketDetailFragment ticketFragment, int method, String url, JSONObject jsonRequest, Listener listener, ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		this.ticketFragment = ticketFragment;
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody() {
		// The parameters come from the fragment's apiHelper builder, and action, ticketid and the
		// fixed status Closed are appended to them.
		Uri.Builder builder = ticketFragment.apiHelper.buildQuery();
		builder.appendQueryParameter("action", "updateticket");
		builder.appendQueryParameter("ticketid", ticketFragment.ticket.ticketId);
		// The status value is the literal Closed, whatever the ticket's current status is.
		builder.appendQueryParameter("status", "Closed");
		return builder.build().getEncodedQuery().getBytes();
	}
}
