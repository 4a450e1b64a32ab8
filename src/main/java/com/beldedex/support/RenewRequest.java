package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class RenewRequest extends com.a.a.a.m {
	final DomainDetailFragment fragment;

	RenewRequest(DomainDetailFragment fragment, int method, String url, JSONObject body, com.a.a.y listener, com.a.a.x errorListener)
	{
		super(method, url, body, listener, errorListener);
		this.fragment = fragment;
	}

	@Override
	public String p()
	{
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] q()
	{
		Uri.Builder builder = fragment.apiClient.buildQuery();
		builder.appendQueryParameter("action", "domainrenew");
		builder.appendQueryParameter("domainid", (new StringBuilder()).append(DomainDetailFragment.clientDomain.id).toString());
		return builder.build().getEncodedQuery().getBytes();
	}
}
