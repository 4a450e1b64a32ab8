package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class LogsRequest extends com.a.a.a.m{

	final LogsPage owner;
	
	LogsRequest(LogsPage logsfragment,int method, String url, JSONObject jsonRequest,
			com.a.a.y<JSONObject> listener, com.a.a.x errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		owner = logsfragment;
	}

	@Override
	public String p() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] q() {
		Uri.Builder b = owner.api.buildQuery();
		b.appendQueryParameter("action","getactivitylog");
		// limitstart and limitnum are read when this runs, so they reflect the offset onScroll set
		// before calling loadLogs.
		b.appendQueryParameter("limitstart", String.valueOf(owner.startNumber));
		b.appendQueryParameter("limitnum", String.valueOf(owner.pageSize));
		String query = b.build().getEncodedQuery();
		return query.getBytes();
	}

}
