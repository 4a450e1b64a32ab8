package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.beldedex.whmcs.R;

import org.json.JSONObject;

/**
 * Carries the ticket form of an OpenTicketPage. The field values are read from the page each time
 * getBody() runs, not when the request is created.
 */
class TicketOpenRequest extends JsonObjectRequest {
		final OpenTicketPage fragment;
		
		TicketOpenRequest(OpenTicketPage fragment, int method, String url, JSONObject jsonRequest, Listener listener, ErrorListener errorListener) {
			super(method, url, jsonRequest, listener, errorListener);
			
			this.fragment = fragment;
		}

		/**
		 * Builds the URL-encoded POST body for opening a ticket, either for a
		 * new customer (name and email) or for an existing client.
		 */
		@Override
		public byte[] getBody() {
			Uri.Builder fakeUri = fragment.api.buildQuery();
			fakeUri.appendQueryParameter("action", "openticket");
			fakeUri.appendQueryParameter("deptid", fragment.departmentId);
			fakeUri.appendQueryParameter("subject", fragment.subject);
			fakeUri.appendQueryParameter("priority", fragment.priority);
			fakeUri.appendQueryParameter("message", fragment.message);
			// The new-customer radio button sends name and email. Any other checked button sends
			// clientid instead, so only one of the two forms reaches the server.
			if (fragment.customerTypeGroup.getCheckedRadioButtonId() == R.id.rbTicketNewCustomer) {
				fakeUri.appendQueryParameter("name", fragment.newName);
				fakeUri.appendQueryParameter("email", fragment.newEmail);
			}
			else {
				fakeUri.appendQueryParameter("clientid", fragment.clientId);
			}

			// Parameters come back percent-encoded; for example, a subject of "Disk full" is sent
			// as subject=Disk%20full.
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
