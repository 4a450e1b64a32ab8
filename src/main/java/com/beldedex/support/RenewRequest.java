/*
 * Volley request that asks the server to renew the domain. It posts a form-encoded body from
 * apiClient.buildQuery with action domainrenew and the static domain id.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class RenewRequest extends com.android.volley.toolbox.JsonObjectRequest {
	final DomainDetailFragment fragment;

	RenewRequest(DomainDetailFragment fragment, int method, String url, JSONObject body, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener)
	{
		super(method, url, body, listener, errorListener);
		this.fragment = fragment;
	}

	@Override
	public String getBodyContentType()
	{
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody()
	{
		Uri.Builder builder = fragment.apiClient.buildQuery();
		builder.appendQueryParameter("action", "domainrenew");
		builder.appendQueryParameter("domainid", (new StringBuilder()).append(DomainDetailFragment.clientDomain.id).toString());
		// The percent-encoded query is ASCII, so default-charset getBytes leaves it unchanged.
		return builder.build().getEncodedQuery().getBytes();
	}
}
