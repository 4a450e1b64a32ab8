/*
 * Volley request that asks the server to register the domain. It posts a form-encoded body from
 * apiClient.buildQuery with action domainregister and the static domain id.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class RegisterDomainRequest extends com.android.volley.toolbox.JsonObjectRequest {
	final DomainDetailFragment fragment;

	RegisterDomainRequest(DomainDetailFragment fragment, int method, String url, JSONObject body, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener)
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
		builder.appendQueryParameter("action", "domainregister");
		// StringBuilder.append turns the id into text whatever type the id field has.
		builder.appendQueryParameter("domainid", (new StringBuilder()).append(DomainDetailFragment.clientDomain.id).toString());
		return builder.build().getEncodedQuery().getBytes();
	}
}
