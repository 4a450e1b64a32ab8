package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

/**
 * Posts one order action. The action string is sent as the API action, for example
 * action=acceptorder with orderid set to the shown order's id.
 */
class OrderActionRequest extends JsonObjectRequest {
	final OrderDetailsFragment fragment;
	private final String action;
	private final String orderId;
	
	OrderActionRequest(OrderDetailsFragment fragment, int method, String url, JSONObject jsonRequest, Listener listener, ErrorListener errorListener,
			String action, String orderId) {
		super(method, url, jsonRequest, listener, errorListener);
		this.fragment = fragment;
		this.action = action;
		this.orderId = orderId;
	}

	/**
	 * Builds the URL-encoded POST body that applies the given action to the
	 * order.
	 */
	@Override
	public byte[] getBody() {
		Uri.Builder fakeUri = fragment.api.buildQuery();
		fakeUri.appendQueryParameter("action", action);
		fakeUri.appendQueryParameter("orderid", orderId);
		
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
