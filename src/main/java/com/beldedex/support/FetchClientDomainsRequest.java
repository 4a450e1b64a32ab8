/*
 * Builds its form body only when Volley asks for it, reading the fragment's apiSession and
 * clientId then, so both must be set before the request is queued. The reply goes to the listener
 * given to the constructor.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * POSTs getclientsdomains as a form body for the fragment's clientId.
 */
class FetchClientDomainsRequest extends JsonObjectRequest {
	
	final ClientDomainsFragment fragment;
	
	FetchClientDomainsRequest(ClientDomainsFragment f, int method, String url,
			JSONObject jsonRequest,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		
		fragment = f;
	}
	
	@Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }
    
    @Override
    public byte[] getBody() {
    	// The session's base query comes first, and action and clientid are appended after it.
    	Uri.Builder queryBuilder = fragment.apiSession.buildQuery();
    	queryBuilder.appendQueryParameter("action", "getclientsdomains");
        // The int is turned into its decimal text, so 17 becomes "17".
        queryBuilder.appendQueryParameter("clientid", fragment.clientId+"");
        Uri params = queryBuilder.build();
        // The percent-encoded query text, without a leading "?", becomes the POST body.
        return params.getEncodedQuery().getBytes();
    }
}
