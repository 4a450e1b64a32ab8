package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class StatsRequest extends com.a.a.a.m{
	
	final HomeFragment owner;
	
	StatsRequest(HomeFragment statsfragment,int method, String url, JSONObject jsonRequest,
			com.a.a.y<JSONObject> listener, com.a.a.x errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		owner = statsfragment;
	}

	/**
	 * Matches the form-encoded query string returned by q().
	 */
	@Override
	public String p() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] q() {
		// The body is the session's base query plus action=getstats. The encoded query is ASCII,
		// so the default charset does not change the bytes.
		Uri.Builder b = owner.api.buildQuery();
		b.appendQueryParameter("action","getstats");
		String query = b.build().getEncodedQuery();
		return query.getBytes();
	}

}
