package com.beldedex.support;

import android.net.Uri;

import com.a.a.a.m;
import com.a.a.x;
import com.a.a.y;

import org.json.JSONObject;

/**
 * Requests the department list for the ticket fragment. Only the action is added to the base
 * query.
 */
class GetSupportDepartmentsRequest extends m {
	final TicketDetailFragment ticketFragment;

	GetSupportDepartmentsRequest(TicketDetailFragment ticketFragment, int method, String url, JSONObject jsonRequest,
								 y listener, x errorListener) {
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
		builder.appendQueryParameter("action", "getsupportdepartments");
		return builder.build().getEncodedQuery().getBytes();
	}
}
