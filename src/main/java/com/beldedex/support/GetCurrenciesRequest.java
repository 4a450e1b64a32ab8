/*
 * Volley request for the currency list. getBody is overridden to send form fields, so the body is
 * form-encoded rather than JSON.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Form body requesting the currency list. It carries only the action plus whatever
 * buildQuery supplies.
 */
class GetCurrenciesRequest extends JsonObjectRequest {
	final NewQuoteFragment owner; 
	GetCurrenciesRequest(NewQuoteFragment owner, int method, String url, JSONObject jsonRequest,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		this.owner = owner;
	}
	
	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}
	
	@Override
	public byte[] getBody() {
		// The encoded query is already percent-escaped, so getBytes yields plain ASCII whatever
		// the platform charset.
		Uri.Builder params = owner.quoteApi.buildQuery();
		params.appendQueryParameter("action", "getcurrencies");
	    return params.build().getEncodedQuery().getBytes();
	}

}
