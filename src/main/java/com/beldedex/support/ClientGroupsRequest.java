/*
 * Posts the getclientgroups action for ClientGroupsFragment as a URL-encoded form, on top of the
 * query from the fragment's session. No paging parameters are sent, and the fragment makes this
 * request once per view.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class ClientGroupsRequest extends com.android.volley.toolbox.JsonObjectRequest {

	final ClientGroupsFragment owner;

	ClientGroupsRequest(ClientGroupsFragment owner,int method, String url, JSONObject jsonRequest,com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener,	errorListener);
		this.owner = owner;
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody() {
		Uri.Builder builder = owner.groupsApi.buildQuery();
		builder.appendQueryParameter("action", "getclientgroups");
		return builder.build().getEncodedQuery().getBytes();
	}

}
