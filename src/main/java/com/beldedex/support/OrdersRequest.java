/*
 * Volley request for one page of orders, posted form-encoded from OrderListFragment's helper
 * query, offset and pageSize as they stand when the body is built. On a transport error it clears
 * the owner's loading flag before the error listener runs.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class OrdersRequest extends com.android.volley.toolbox.JsonObjectRequest {
	final OrderListFragment owner;
	private final String status;

	OrdersRequest(final OrderListFragment orderListFragment, int method, String url, JSONObject jsonRequest,
			com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener,
			String statusName) {
		super(method, url, jsonRequest, listener, errorListener);
		owner = orderListFragment;
		status = statusName;
	}
	
	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}
	
	@Override
	public byte[] getBody() {
		Uri.Builder builder = owner.helper.buildQuery();
		builder.appendQueryParameter("action", "getorders");
		builder.appendQueryParameter("limitstart", owner.offset+"");
		builder.appendQueryParameter("limitnum", owner.pageSize+"");
		// Any label containing "All" sends no status filter. Any other label is sent unchanged as
		// the status value.
		if (!status.contains("All")) builder.appendQueryParameter("status", status);
		return builder.build().getEncodedQuery().getBytes();
	}

	@Override
	public void deliverError(com.android.volley.VolleyError error) {
		// The failed page's offset is taken back, so the next scroll asks for it again.
		owner.loading = false;
		// Math.max keeps the offset at zero or above. For example, with a page size of 30, a
		// failed page at 60 goes back to 30, and a failed first page stays at 0.
		owner.offset = Math.max(0, owner.offset - owner.pageSize);
		super.deliverError(error);
	}
}
