package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class PaymentMethodsRequest extends com.a.a.a.m {

	final AddOrderFragment callback;

	PaymentMethodsRequest(final AddOrderFragment fragment,int method, String url,
			JSONObject body, com.a.a.y listener,
			com.a.a.x errorListener) {
		super(method, url, body, listener, errorListener);
		callback = fragment;
	}

	@Override
	public String p() {
		// Must match the body from q(), which is URL-encoded query text.
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] q() {
		
		
		// Starts from apiClient's query builder and adds the action; the encoded query is ASCII,
		// so getBytes does not depend on the charset.
		Uri.Builder builder = callback.apiClient.buildQuery();

		builder.appendQueryParameter("action", "getpaymentmethods");

		return builder.build().getEncodedQuery().getBytes();

	}
}
