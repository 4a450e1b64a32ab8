package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class AnnouncementsRequest extends com.a.a.a.m {

	final AnnouncementsFragment owner;

	AnnouncementsRequest(AnnouncementsFragment owner,int method, String url, JSONObject jsonRequest,com.a.a.y listener, com.a.a.x errorListener) {
		super(method, url, jsonRequest, listener,	errorListener);
		this.owner = owner;
	}

	@Override
	public String p() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] q() {
		Uri.Builder builder = owner.announcementApi.buildQuery();
		builder.appendQueryParameter("action", "getannouncements");
		// Offset and page size are read when the body is built, so onScroll advances startNumber
		// first. Example: second page sends limitstart 30, limitnum 30.
		builder.appendQueryParameter("limitstart",owner.startNumber+"");
		builder.appendQueryParameter("limitnum", owner.pageSize+"");
		return builder.build().getEncodedQuery().getBytes();
	}

}
