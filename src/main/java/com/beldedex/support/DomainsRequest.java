/*
 * Requests one page of domains for DomainsFragment as a URL-encoded POST, taking limitstart and
 * limitnum from the fragment's offset and page size when Volley builds the body. deliverError
 * clears loading and rolls the offset back before the normal error listener runs.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class DomainsRequest extends com.android.volley.toolbox.JsonObjectRequest {

	final DomainsFragment owner;

	DomainsRequest(DomainsFragment owner,int method, String url, JSONObject jsonRequest,com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener,	errorListener);
		this.owner = owner;
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody() {
		Uri.Builder builder = owner.domainsApi.buildQuery();
		builder.appendQueryParameter("action", "getclientsdomains");
		// Example: the second page appends limitstart=30&limitnum=30 after the query from
		// buildQuery().
		builder.appendQueryParameter("limitstart",owner.startNumber+"");
		builder.appendQueryParameter("limitnum", owner.pageSize+"");
		return builder.build().getEncodedQuery().getBytes();
	}

	@Override
	public void deliverError(com.android.volley.VolleyError error) {
		// The failed page's offset is taken back, so the next scroll asks for it again.
		owner.loading = false;
		owner.startNumber = Math.max(0, owner.startNumber - owner.pageSize);
		super.deliverError(error);
	}

}
