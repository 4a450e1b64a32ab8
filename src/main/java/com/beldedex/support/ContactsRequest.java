/*
 * Volley request for one page of contacts, posted as a form-encoded body. The body is built from
 * ContactSearchFragment's paging fields at send time. On a transport error it clears the owner's
 * loading flag before the error reaches the listener.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class ContactsRequest extends com.android.volley.toolbox.JsonObjectRequest {
	final ContactSearchFragment owner;
	private final String[] args;
	
	ContactsRequest(final ContactSearchFragment contactSearchFragment, int method, String url, JSONObject jsonRequest,
			com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener,
			String... strings) {
		super(method, url, jsonRequest, listener, errorListener);
		owner = contactSearchFragment;
		this.args = strings;
	}
	
	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}
	
	@Override
	public byte[] getBody() {
		Uri.Builder builder = owner.api.buildQuery();
		builder.appendQueryParameter("action", "getcontacts");
		// The search term is optional. When no extra string was passed to the constructor, the
		// search parameter is left out entirely.
		if(args.length>0) builder.appendQueryParameter("search", args[0]);
		builder.appendQueryParameter("limitstart", owner.startNumber+"");
		builder.appendQueryParameter("limitnum", owner.pageSize+"");
		builder.appendQueryParameter("userid", owner.contactType+"");
		return builder.build().getEncodedQuery().getBytes();
	}

	@Override
	public void deliverError(com.android.volley.VolleyError error) {
		// The failed page's offset is taken back, so the next scroll asks for it again.
		owner.loading = false;
		// Math.max keeps the offset at zero or above. For example, with a page size of 30, a
		// failed page at 60 goes back to 30, and a failed first page at 0 stays at 0 instead of
		// becoming -30.
		owner.startNumber = Math.max(0, owner.startNumber - owner.pageSize);
		super.deliverError(error);
	}
}
