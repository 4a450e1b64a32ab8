package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Requests a transfer of the domain in DomainDetailsFragment.pendingDomain, sent by name rather
 * than by id.
 */
class DomainTransferRequest extends com.a.a.a.m {
	
	final DomainDetailsFragment owner;

	DomainTransferRequest(DomainDetailsFragment fragment, int method, String url, JSONObject body,
			com.a.a.y listener, com.a.a.x errorListener) {
		super(method, url, body, listener, errorListener);
		owner = fragment;
	}

    @Override
    public String p() {
        return "application/x-www-form-urlencoded";
    }
    
    @Override
    public byte[] q() {
    	Uri.Builder builer = owner.apiClient.buildQuery();
    	builer.appendQueryParameter("action", "domaintransfer");
    	builer.appendQueryParameter("domain", DomainDetailsFragment.pendingDomain.domain);
    	
    	return builer.build().getEncodedQuery().getBytes();
    }
}
