/*
 * Fetches one page of announcements for AnnouncementsFragment as a URL-encoded POST, reading the
 * offset and page size from the fragment at the moment the body is built. On failure, deliverError
 * clears the fragment's loading flag and rolls its offset back before the usual error listener
 * runs.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class AnnouncementsRequest extends com.android.volley.toolbox.JsonObjectRequest {

	final AnnouncementsFragment owner;

	AnnouncementsRequest(AnnouncementsFragment owner,int method, String url, JSONObject jsonRequest,com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener,	errorListener);
		this.owner = owner;
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody() {
		Uri.Builder builder = owner.announcementApi.buildQuery();
		builder.appendQueryParameter("action", "getannouncements");
		// Example: the second page sends limitstart=30 with limitnum=30.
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
