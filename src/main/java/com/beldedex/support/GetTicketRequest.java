package com.beldedex.support;

import android.net.Uri;

import com.a.a.a.m;
import com.a.a.x;
import com.a.a.y;

import org.json.JSONObject;

/**
 * Fetches one ticket using the static ticketId on TicketDetailFragment, not any field of this
 * instance.
 */
class GetTicketRequest extends m {
	final TicketDetailFragment ticketFragment;
	GetTicketRequest(TicketDetailFragment ticketFragment, int method, String url, JSONObject jsonRequest, y listener, x errorListener) {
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
		builder.appendQueryParameter("action", "getticket");
		// Keyed as ticketnum, unlike the other ticket requests, which send ticketid.
		builder.appendQueryParameter("ticketnum", TicketDetailFragment.ticketId);
		return builder.build().getEncodedQuery().getBytes();
	}
}
