/*
 * Posts the getpaymentmethods action for AddTransactionFragment, building the form body from the
 * query returned by the fragment's repository.buildQuery() and sending no other fields. The JSON
 * reply goes to the listener given at construction.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class PaymentMethodsRequest2 extends com.android.volley.toolbox.JsonObjectRequest {

	final AddTransactionFragment owner;

	PaymentMethodsRequest2(AddTransactionFragment owner, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		this.owner = owner;

	}

	@Override
	public String getBodyContentType() {
		// The body built by getBody() is URL-encoded query text, hence this form type.
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody() {
		Uri.Builder builder = owner.repository.buildQuery();
		builder.appendQueryParameter("action", "getpaymentmethods");
		return builder.build().getEncodedQuery().getBytes();
	}
	
}
