/*
 * Asks the server for the support department list as a form-encoded POST. The body is the
 * session's base query from buildQuery with action=getsupportdepartments appended, and the content
 * type matches that encoded query; the JSON reply goes to the listener passed in.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Departments Request class
 */
class DepartmentsRequest2 extends com.android.volley.toolbox.JsonObjectRequest {

	final OpenTicketPage owner;

	DepartmentsRequest2(OpenTicketPage ticketfragment, int method, String url,
			JSONObject jsonRequest, com.android.volley.Response.Listener<JSONObject> listener, com.android.volley.Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		owner = ticketfragment;
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody() {
		Uri.Builder b = owner.api.buildQuery();
		b.appendQueryParameter("action",
				"getsupportdepartments");
		String query = b.build().getEncodedQuery();
		return query.getBytes();
	}

}
