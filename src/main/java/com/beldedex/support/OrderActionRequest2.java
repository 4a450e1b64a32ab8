/*
 * Volley request that posts one order action, named by the action string, for a single order id.
 * The form-encoded body starts from the session query that OrderListFragment.helper builds.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class OrderActionRequest2 extends com.android.volley.toolbox.JsonObjectRequest {
	final OrderListFragment owner;
	private final String action;
	private final int orderId;
	
	OrderActionRequest2(final OrderListFragment orderListFragment, int method, String url, JSONObject jsonRequest,
			com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener,
			String actionName, int orderId) {
		super(method, url, jsonRequest, listener, errorListener);
		owner = orderListFragment;
		action = actionName;
		this.orderId = orderId;
	}
	
	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}
	
	@Override
	public byte[] getBody() {
		// owner.helper is assigned in loadOrders. That always runs before an order is in the list,
		// so a row can only be picked after it has been set.
		Uri.Builder builder = owner.helper.buildQuery();
		builder.appendQueryParameter("action", action);
		builder.appendQueryParameter("orderid", orderId+"");
		return builder.build().getEncodedQuery().getBytes();
	}
}
