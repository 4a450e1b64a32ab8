package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class PaymentMethodsRequest2 extends com.a.a.a.m {

	final AddTransactionFragment owner;

	PaymentMethodsRequest2(AddTransactionFragment owner, int method, String url, JSONObject jsonRequest, com.a.a.y listener, com.a.a.x errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		this.owner = owner;

	}

	@Override
	public String p() {
		// The body built by q() is URL-encoded query text, hence this form type.
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] q() {
		// The session's base query gets the action added, and its encoded form becomes the body.
		Uri.Builder builder = owner.repository.buildQuery();
		builder.appendQueryParameter("action", "getpaymentmethods");
		return builder.build().getEncodedQuery().getBytes();
	}
	
}
