/*
 * Volley request that posts a ban on one IP address as a form-encoded body. The IP, expiry and
 * reason are read from AddBannedIpFragment's fields when the body is built, not when the request
 * is created.
 */
package com.beldedex.support;

import android.net.Uri;

import com.beldedex.util.DateUtils;

import org.json.JSONObject;

class AddBannedIpRequest extends com.android.volley.toolbox.JsonObjectRequest {
	final AddBannedIpFragment owner;
	
	AddBannedIpRequest(final AddBannedIpFragment addBannedIpFragment, int method, String url, JSONObject jsonRequest,
			com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		owner = addBannedIpFragment;
	}
	
	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}
	
	@Override
	public byte[] getBody() {
		Uri.Builder builder = owner.apiConfig.buildQuery();
		builder.appendQueryParameter("action", "addbannedip");
		builder.appendQueryParameter("ip", owner.ipValue);
		// The expiry is held as two-digit day, short month name and four-digit year, and is sent
		// as an eight-digit year, month and day string.
		builder.appendQueryParameter("expire", DateUtils.reformatDate(owner.expiresValue, "dd MMM yyyy", "yyyyMMdd"));
		builder.appendQueryParameter("reason", owner.reasonValue);
		return builder.build().getEncodedQuery().getBytes();
	}
}
