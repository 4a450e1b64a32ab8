/*
 * Sends a form-encoded lock update built from the fragment's session query, the static
 * clientDomain id, and the lock status fixed at construction.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Form-encoded request that sets the lock status of the domain held in
 * DomainDetailFragment.clientDomain.
 */
class DomainLockRequest extends com.android.volley.toolbox.JsonObjectRequest {
	
	final DomainDetailFragment owner;
	
	private final String lockStatus;

	DomainLockRequest(DomainDetailFragment fragment, int method, String url, JSONObject body,
			com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, String status) {
		super(method, url, body, listener, errorListener);
		this.owner = fragment;
		this.lockStatus = status;
	}

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }
    
    @Override
    public byte[] getBody() {
    	Uri.Builder builer = owner.apiClient.buildQuery();
    	builer.appendQueryParameter("action", "domainupdatelockingstatus");
    	// The static DomainDetailFragment.clientDomain is read when Volley builds the body, not
    	// when the request is created. Changing that field before sending changes which domain is
    	// updated.
    	builer.appendQueryParameter("domainid", String.valueOf(DomainDetailFragment.clientDomain.id));
    	builer.appendQueryParameter("lockstatus", lockStatus);
    	
    	return builer.build().getEncodedQuery().getBytes();
    }    
}
