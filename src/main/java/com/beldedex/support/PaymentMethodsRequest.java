/*
 * Asks the API for the available payment methods. The body is the API client's base query plus
 * action=getpaymentmethods, and the fragment is read only when Volley asks for the body.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class PaymentMethodsRequest extends com.android.volley.toolbox.JsonObjectRequest {

	final AddOrderFragment fragment;

	PaymentMethodsRequest(final AddOrderFragment fragment,int method, String url,
			JSONObject jsonRequest, com.android.volley.Response.Listener listener,
			com.android.volley.Response.ErrorListener errorListener) {
		// The JSON body passed to the parent goes unused, because getBody is overridden.
		super(method, url, jsonRequest, listener, errorListener);
		this.fragment = fragment;
	}

	@Override
	public String getBodyContentType() {
		// Must match the body from getBody(), which is URL-encoded query text.
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody() {
		
		
		Uri.Builder builder = fragment.apiClient.buildQuery();

		builder.appendQueryParameter("action", "getpaymentmethods");

		return builder.build().getEncodedQuery().getBytes();

	}
}
