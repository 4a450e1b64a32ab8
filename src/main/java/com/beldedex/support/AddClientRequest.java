/*
 * Builds the addclient POST body from the trimmed values that AddClientFragment.readFields stored.
 * The session's base query is extended with one parameter per form field, then encoded as a form
 * body.
 */
package com.beldedex.support;

import android.net.Uri;
import android.net.Uri.Builder;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class AddClientRequest extends JsonObjectRequest {

	final AddClientFragment fragment;

	AddClientRequest(AddClientFragment fragment, int method, String url, JSONObject jsonRequest, Listener listener, ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		this.fragment = fragment;
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody() {

		// Starts from the session's base query, so any parameters it already carries go out with
		// each call.
		Builder builder = fragment.apiClient.buildQuery();
		builder.appendQueryParameter("action", "addclient");
		builder.appendQueryParameter("firstname", fragment.firstNameText);
		builder.appendQueryParameter("lastname", fragment.lastNameText);
		builder.appendQueryParameter("email", fragment.emailText);
		builder.appendQueryParameter("address1", fragment.addressText);
		builder.appendQueryParameter("city", fragment.cityText);
		builder.appendQueryParameter("state", fragment.stateText);
		builder.appendQueryParameter("postcode", fragment.postcodeText);
		builder.appendQueryParameter("country", fragment.countryText);
		builder.appendQueryParameter("phonenumber", fragment.phoneText);
		// The password is sent under the key "password2".
		builder.appendQueryParameter("password2", fragment.passwordText);

		Uri uri = builder.build();
		// Uri.Builder percent-encodes every value, so spaces and symbols in addresses or names
		// survive the form encoding.
		String query = uri.getEncodedQuery();

		return query.getBytes();
	}

}
