/*
 * Sends the same getsupportdepartments action as DepartmentsListRequest, but builds on
 * TicketDetailFragment's apiHelper so the reply can fill that fragment's department choices.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class GetSupportDepartmentsRequest extends JsonObjectRequest {
	final TicketDetailFragment ticketFragment;

	GetSupportDepartmentsRequest(TicketDetailFragment ticketFragment, int method, String url, JSONObject jsonRequest,
								 Listener listener, ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		this.ticketFragment = ticketFragment;
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody() {
		// No parameter beyond the action is added, so the answer covers every department the API
		// returns.
		Uri.Builder builder = ticketFragment.apiHelper.buildQuery();
		builder.appendQueryParameter("action", "getsupportdepartments");
		return builder.build().getEncodedQuery().getBytes();
	}
}
