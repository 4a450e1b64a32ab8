/*
 * Builds the form-encoded domaintransfer request from the fragment's session query plus the domain
 * name of the static clientDomain.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Requests a transfer of the domain in DomainDetailFragment.clientDomain, sent by name rather
 * than by id.
 */
class DomainTransferRequest extends com.android.volley.toolbox.JsonObjectRequest {
	
	final DomainDetailFragment owner;

	DomainTransferRequest(DomainDetailFragment fragment, int method, String url, JSONObject body,
			com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
		super(method, url, body, listener, errorListener);
		owner = fragment;
	}

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }
    
    @Override
    public byte[] getBody() {
    	Uri.Builder builer = owner.apiClient.buildQuery();
    	builer.appendQueryParameter("action", "domaintransfer");
    	// The name is read from the static field when Volley calls getBody, so it reflects
    	// whichever domain is set at send time.
    	builer.appendQueryParameter("domain", DomainDetailFragment.clientDomain.domainName);
    	
    	return builer.build().getEncodedQuery().getBytes();
    }
}
