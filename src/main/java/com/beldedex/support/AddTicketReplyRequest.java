/*
 * Sends a reply to the TicketDetailFragment's current ticket as a form-encoded body with action
 * addticketreply. The message is fixed when the request is built, but the ticket id and admin
 * username are read from the fragment only when getBody runs.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class AddTicketReplyRequest extends JsonObjectRequest {
	final TicketDetailFragment ticketFragment;
	private final String message;

	AddTicketReplyRequest(TicketDetailFragment ticketFragment, int method, String url, JSONObject jsonRequest, Listener listener, ErrorListener errorListener, String message) {
		super(method, url, jsonRequest, listener, errorListener);
		this.ticketFragment = ticketFragment;
		this.message = message;
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody() {
		// The builder comes from the fragment's apiHelper, and this request's own parameters are
		// appended after what it already holds.
		Uri.Builder builder = ticketFragment.apiHelper.buildQuery();
		builder.appendQueryParameter("action", "addticketreply");
		builder.appendQueryParameter("message", message);
		builder.appendQueryParameter("ticketid", ticketFragment.ticket.ticketId);
		// adminusername is sent only when the admin has a username, so a null username leaves the
		// key out entirely.
		if (ticketFragment.admin.username != null) {
			builder.appendQueryParameter("adminusername", ticketFragment.admin.username);
		}
		// getEncodedQuery gives the percent-encoded key=value pairs joined by &, which matches the
		// declared content type, and getBytes with no argument uses the platform default charset.
		return builder.build().getEncodedQuery().getBytes();
	}
}
