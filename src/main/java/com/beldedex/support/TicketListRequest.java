package com.beldedex.support;

import android.net.Uri;

import com.a.a.a.m;
import com.a.a.x;
import com.a.a.y;

import org.json.JSONObject;

class TicketListRequest extends m {
	final SupportTicketListFragment fragment;
	private final String status;

	TicketListRequest(SupportTicketListFragment fragment, int method, String url, JSONObject jsonRequest, y listener, x errorListener, String status) {
		super(method, url, jsonRequest, listener, errorListener);
		this.fragment = fragment;
		this.status = status;
	}

	@Override
	public String p() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] q() {
		Uri.Builder builder = fragment.urlBuilder.buildQuery();
		builder.appendQueryParameter("action", "gettickets");
		// Any filter containing "All" sends no status field.
		if (!status.contains("All")) {
			builder.appendQueryParameter("status", status);
		}
		// Offset and page size are read from the fragment when q() runs, not stored in the
		// request.
		builder.appendQueryParameter("limitstart", fragment.startNumber+"");
		builder.appendQueryParameter("limitnum", fragment.pageSize+"");
		return builder.build().getEncodedQuery().getBytes();
	}
}
