/*
 * Volley request that deletes the quote under edit. Its form-encoded body holds the query
 * builder's parameters plus the deletequote action and the quote id.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

class DeleteQuoteRequest extends JsonObjectRequest {
	final NewQuoteFragment owner;
	
	DeleteQuoteRequest(NewQuoteFragment owner, int method, String url, JSONObject jsonRequest,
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
		// Read from the static editingQuote, which must be set when Volley asks for the body at
		// send time, not at construction.
		Uri.Builder params = owner.quoteApi.buildQuery();
		params.appendQueryParameter("action", "deletequote");
		params.appendQueryParameter("quoteid", NewQuoteFragment.editingQuote.id);
	    return params.build().getEncodedQuery().getBytes();
	}

}
