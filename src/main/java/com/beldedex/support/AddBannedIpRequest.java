package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Posts addbannedip with the ip, expire and reason taken from the fragment.
 */
class AddBannedIpRequest extends com.a.a.a.m {
	final AddBannedIpFragment owner;
	
	AddBannedIpRequest(final AddBannedIpFragment addBannedIpFragment, int method, String url, JSONObject jsonRequest,
			com.a.a.y listener, com.a.a.x errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		owner = addBannedIpFragment;
	}
	
	@Override
	public String p() {
		return "application/x-www-form-urlencoded";
	}
	
	@Override
	public byte[] q() {
		// Fields are read when the body is built, so ipValue, expiresValue and reasonValue must be
		// set before the request is queued.
		Uri.Builder Builder = owner.apiConfig.buildQuery();
		Builder.appendQueryParameter("action", "addbannedip");
		Builder.appendQueryParameter("ip", owner.ipValue);
		Builder.appendQueryParameter("expire", owner.expiresValue);
		Builder.appendQueryParameter("reason", owner.reasonValue);
		return Builder.build().getEncodedQuery().getBytes();
	}
}
