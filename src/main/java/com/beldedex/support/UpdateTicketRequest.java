/*
 * Changes one property of the fragment's current ticket with an updateticket call. type picks the
 * property, and position picks the value from the fragment's departments, statuses or priorities.
 * Those are read when the body is built, so the lists must still hold the entries the user chose
 * from at that point.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.beldedex.model.ClientAddress;
import com.beldedex.model.NameValuePair;

import org.json.JSONObject;

class UpdateTicketRequest extends JsonObjectRequest {
	final TicketDetailFragment ticketFragment;
	private final int type;
	/**
	 * The index into the list that type selects; an index past its end makes get or the array read
	 * throw.
	 */
	private final int position;

	UpdateTicketRequest(TicketDetailFragment ticketFragment, int method, String url, JSONObject jsonRequest, Listener listener, ErrorListener errorListener, int type, int position) {
		super(method, url, jsonRequest, listener, errorListener);
		this.ticketFragment = ticketFragment;
		this.type = type;
		this.position = position;
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody() {
		Uri.Builder builder = ticketFragment.apiHelper.buildQuery();
		builder.appendQueryParameter("action", "updateticket");
		// If type is not 0, 1 or 2, the switch adds nothing, so only action and ticketid are sent.
		builder.appendQueryParameter("ticketid", ticketFragment.ticket.ticketId);
		// type: 0 = department, 1 = status, 2 = priority
		switch (type) {
			case 0:
				// A department is sent by its id, not its name.
				builder.appendQueryParameter("deptid", ((ClientAddress) ticketFragment.departments.get(position)).id);
				break;
			case 1:
				// A status is sent by its name, which comes from the title field in the statuses
				// reply.
				builder.appendQueryParameter("status", ((NameValuePair) ticketFragment.statuses.get(position)).name);
				break;
			case 2:
				// Example: type 2 with position 1 sends priorities[1] as the priority.
				builder.appendQueryParameter("priority", ticketFragment.priorities[position]);
		}
		return builder.build().getEncodedQuery().getBytes();
	}
}
