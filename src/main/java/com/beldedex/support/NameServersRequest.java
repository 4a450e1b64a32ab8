/*
 * Volley request that asks for the domain's name servers. It posts a form-encoded body from
 * apiClient.buildQuery with action domaingetnameservers and the static domain id, and the reply is
 * parsed as JSON.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class NameServersRequest extends com.android.volley.toolbox.JsonObjectRequest {
	final DomainDetailFragment fragment;

	NameServersRequest(DomainDetailFragment fragment, int method, String url, JSONObject body, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener)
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

		// getBody runs when Volley sends the request, so fragment.apiClient must already be set.
		Uri.Builder builder = fragment.apiClient.buildQuery();
		builder.appendQueryParameter("action", "domaingetnameservers");
		builder.appendQueryParameter("domainid", (new StringBuilder()).append(DomainDetailFragment.clientDomain.id).toString());
		return builder.build().getEncodedQuery().getBytes();
	}
}
