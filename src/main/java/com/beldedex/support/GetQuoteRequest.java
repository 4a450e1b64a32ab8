/*
 * Volley request that fetches one quote by sending the getquotes action with a quoteid filter as a
 * form-encoded body.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

class GetQuoteRequest extends JsonObjectRequest {
	final NewQuoteFragment owner;
	
	GetQuoteRequest(NewQuoteFragment owner, int method, String url, JSONObject jsonRequest,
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
		Uri.Builder params = owner.quoteApi.buildQuery();
		params.appendQueryParameter("action", "getquotes");
		// editingQuote must be non-null and carry an id by the time Volley builds the body.
		params.appendQueryParameter("quoteid", NewQuoteFragment.editingQuote.id);
	    return params.build().getEncodedQuery().getBytes();
	}

}
