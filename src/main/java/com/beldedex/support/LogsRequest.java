/*
 * Builds the form-encoded POST for one page of the activity log, reading the page's offset and
 * size when the body is made, and on failure resets the page's paging state before the normal
 * error listener runs.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class LogsRequest extends com.android.volley.toolbox.JsonObjectRequest{

	final LogsPage owner;
	
	LogsRequest(LogsPage logsfragment,int method, String url, JSONObject jsonRequest,
			com.android.volley.Response.Listener<JSONObject> listener, com.android.volley.Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		owner = logsfragment;
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody() {
		Uri.Builder b = owner.api.buildQuery();
		b.appendQueryParameter("action","getactivitylog");
		// Example: startNumber 30 and pageSize 30 add limitstart=30&limitnum=30 after
		// action=getactivitylog and the session's own parameters.
		b.appendQueryParameter("limitstart", String.valueOf(owner.startNumber));
		b.appendQueryParameter("limitnum", String.valueOf(owner.pageSize));
		String query = b.build().getEncodedQuery();
		return query.getBytes();
	}

	@Override
	public void deliverError(com.android.volley.VolleyError error) {
		// The failed page's offset is taken back, so the next scroll asks for it again.
		owner.loading = false;
		// Example: offset 30 goes back to 0, and an offset of 0 stays at 0 through the max.
		owner.startNumber = Math.max(0, owner.startNumber - owner.pageSize);
		super.deliverError(error);
	}

}
