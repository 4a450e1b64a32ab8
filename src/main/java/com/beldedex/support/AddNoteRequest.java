/*
 * Builds the addclientnote POST body from AddNoteFragment's client id and trimmed note text. The
 * session's base query is extended and then form-encoded.
 */
package com.beldedex.support;

import android.net.Uri;
import android.net.Uri.Builder;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

/**
 * Builds a form-encoded addclientnote body for the client in the fragment's clientId.
 */
class AddNoteRequest extends JsonObjectRequest {

	/**
	 * Provides the session builder, clientId and notes when Volley asks for the body.
	 */
	final AddNoteFragment fragment;

	AddNoteRequest(AddNoteFragment fragment, int method, String url,
			JSONObject jsonRequest, Listener listener,
			ErrorListener errorListener) {

		super(method, url, jsonRequest, listener, errorListener);
		this.fragment = fragment;
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody() {
		Builder builder = fragment.apiClient.buildQuery();
		builder.appendQueryParameter("action", "addclientnote");
		// The int id is turned into text by concatenation, so 7 becomes "7".
		builder.appendQueryParameter("userid",
				fragment.clientId+"");
		builder.appendQueryParameter("notes", fragment.notes);
		Uri uri = builder.build();
		// The encoded query is ASCII after percent-encoding, so getBytes gives the exact form
		// body.
		return uri.getEncodedQuery().getBytes();
	}

}
