package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import org.json.JSONObject;

class TicketListRequest extends JsonObjectRequest {
	final SupportTicketListFragment fragment;
	private final String status;

	TicketListRequest(SupportTicketListFragment fragment, int method, String url, JSONObject jsonRequest, Listener listener, ErrorListener errorListener, String status) {
		super(method, url, jsonRequest, listener, errorListener);
		this.fragment = fragment;
		this.status = status;
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody() {
		Uri.Builder builder = fragment.urlBuilder.buildQuery();
		builder.appendQueryParameter("action", "gettickets");
		// Any filter containing "All" sends no status field.
		if (!status.contains("All")) {
			builder.appendQueryParameter("status", status);
		}
		// Offset and page size are read from the fragment when getBody() runs, not stored in the
		// request.
		builder.appendQueryParameter("limitstart", fragment.startNumber+"");
		builder.appendQueryParameter("limitnum", fragment.pageSize+"");
		return builder.build().getEncodedQuery().getBytes();
	}

	@Override
	public void deliverError(VolleyError error) {
		// The failed page's offset is taken back, so the next scroll asks for it again.
		fragment.loading = false;
		fragment.startNumber = Math.max(0, fragment.startNumber - fragment.pageSize);
		super.deliverError(error);
	}
}
