/*
 * Carries the getstats call for the home screen as a form POST: the body is the session's base
 * query from buildQuery plus action=getstats, and the JSON reply goes to the listener passed in.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class StatsRequest extends com.android.volley.toolbox.JsonObjectRequest{
	
	final HomeFragment owner;
	
	StatsRequest(HomeFragment statsfragment,int method, String url, JSONObject jsonRequest,
			com.android.volley.Response.Listener<JSONObject> listener, com.android.volley.Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		owner = statsfragment;
	}

	/**
	 * Matches the form-encoded query string returned by getBody().
	 */
	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody() {
		Uri.Builder b = owner.api.buildQuery();
		b.appendQueryParameter("action","getstats");
		String query = b.build().getEncodedQuery();
		return query.getBytes();
	}

}
