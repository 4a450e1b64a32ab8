/*
 * Builds a form-encoded POST asking the API for one client's details plus stats. The owner
 * fragment supplies the session query parameters and the client id, both read when Volley calls
 * getBody.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Fetches one client with stats. The id comes from the owner's clientId.
 */
class ClientDetailsRequest extends com.android.volley.toolbox.JsonObjectRequest {
	
	final ClientEditFragment owner;

	ClientDetailsRequest(ClientEditFragment fragment, int method, String url, JSONObject body,
			com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
		super(method, url, body, listener, errorListener);
		this.owner =  fragment;
	}

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }
    
    @Override
    public byte[] getBody() {
    	Uri.Builder builder = owner.apiSettings.buildQuery();
    	builder.appendQueryParameter("action", "getclientsdetails");
    	builder.appendQueryParameter("clientid", String.valueOf(owner.clientId));
        builder.appendQueryParameter("stats", "true");
    	
    	// Overriding getBody replaces whatever JSON body the constructor received, so the encoded
    	// query string is the whole payload, matching the form content type above.
    	return builder.build().getEncodedQuery().getBytes();
    }

}
