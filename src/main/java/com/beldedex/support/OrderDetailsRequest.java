package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

/**
 * Requests one order: the one whose number the fragment holds.
 */
class OrderDetailsRequest extends JsonObjectRequest {
	final OrderDetailsFragment fragment;
	
	OrderDetailsRequest(OrderDetailsFragment fragment, int method, String url, JSONObject jsonRequest, Listener listener, ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		this.fragment = fragment;
	}

	/**
	 * Builds the URL-encoded POST body that requests the details of the
	 * selected order.
	 */
	@Override
	public byte[] getBody() {
		Uri.Builder fakeUri = fragment.api.buildQuery();
		fakeUri.appendQueryParameter("action", "getorders");
		fakeUri.appendQueryParameter("id", fragment.orderId);

		return fakeUri.build().getEncodedQuery().getBytes();
	}

	/**
	 * We are making a POST request with URL encoded POST body. So we need to
	 * tell the server by setting the Content-Type header to this value
	 */
	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}
}
