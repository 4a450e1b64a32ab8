package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Departments Request class
 */
class DepartmentsRequest2 extends com.a.a.a.m {

	final OpenTicketPage owner;

	DepartmentsRequest2(OpenTicketPage ticketfragment, int method, String url,
			JSONObject jsonRequest, com.a.a.y<JSONObject> listener, com.a.a.x errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		owner = ticketfragment;
	}

	@Override
	public String p() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] q() {
		// The body is the session's base query plus action=getsupportdepartments. loadDepartments
		// queues this without a permission check.
		Uri.Builder b = owner.api.buildQuery();
		b.appendQueryParameter("action",
				"getsupportdepartments");
		String query = b.build().getEncodedQuery();
		return query.getBytes();
	}

}
