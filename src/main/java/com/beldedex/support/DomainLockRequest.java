package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Form-encoded request that sets the lock status of the domain held in
 * DomainDetailsFragment.pendingDomain.
 */
class DomainLockRequest extends com.a.a.a.m {
	
	final DomainDetailsFragment owner;
	
	private final String lockStatus;

	DomainLockRequest(DomainDetailsFragment fragment, int method, String url, JSONObject body,
			com.a.a.y listener, com.a.a.x errorListener, String status) {
		super(method, url, body, listener, errorListener);
		this.owner = fragment;
		this.lockStatus = status;
	}

    @Override
    public String p() {
        return "application/x-www-form-urlencoded";
    }
    
    @Override
    public byte[] q() {
    	Uri.Builder builer = owner.apiClient.buildQuery();
    	builer.appendQueryParameter("action", "domainupdatelockingstatus");
    	builer.appendQueryParameter("domainid", String.valueOf(DomainDetailsFragment.pendingDomain.id));
    	builer.appendQueryParameter("lockstatus", lockStatus);
    	
    	// The query is percent-escaped ASCII, so the default charset in getBytes() yields the same
    	// bytes.
    	return builer.build().getEncodedQuery().getBytes();
    }    
}
