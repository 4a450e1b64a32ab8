/*
 * Volley request that asks for the domain's EPP code. It posts a form-encoded body built from
 * apiClient.buildQuery plus action domainrequestepp and the static domain id, and
 * JsonObjectRequest still parses the reply as JSON.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class EppCodeRequest extends com.android.volley.toolbox.JsonObjectRequest {
	final DomainDetailFragment fragment;

	EppCodeRequest(DomainDetailFragment fragment, int method, String url, JSONObject body, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener)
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
		builder.appendQueryParameter("action", "domainrequestepp");
		builder.appendQueryParameter("domainid", (new StringBuilder()).append(DomainDetailFragment.clientDomain.id).toString());

		// getEncodedQuery returns percent-escaped ASCII, so the default charset used by getBytes
		// does not alter it.
		return builder.build().getEncodedQuery().getBytes();
	}
}
