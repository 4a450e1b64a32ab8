package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class ClientGroupsRequest extends com.a.a.a.m {

	final ClientGroupsFragment owner;

	ClientGroupsRequest(ClientGroupsFragment owner,int method, String url, JSONObject jsonRequest,com.a.a.y listener, com.a.a.x errorListener) {
		super(method, url, jsonRequest, listener,	errorListener);
		this.owner = owner;
	}

	@Override
	public String p() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] q() {
		// The session base query plus the action, encoded as the form body. No paging parameters
		// are sent.
		Uri.Builder builder = owner.groupsApi.buildQuery();
		builder.appendQueryParameter("action", "getclientgroups");
		return builder.build().getEncodedQuery().getBytes();
	}

}
