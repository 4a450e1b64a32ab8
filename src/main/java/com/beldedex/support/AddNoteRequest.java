package com.beldedex.support;

import android.net.Uri;
import android.net.Uri.Builder;

import com.a.a.a.m;
import com.a.a.x;
import com.a.a.y;

import org.json.JSONObject;

/**
 * Builds a form-encoded addclientnote body for the client in the static AddNoteFragment.clientId.
 */
class AddNoteRequest extends m {

	final AddNoteFragment fragment;

	AddNoteRequest(AddNoteFragment fragment, int method, String url,
			JSONObject jsonRequest, y listener,
			x errorListener) {

		super(method, url, jsonRequest, listener, errorListener);
		this.fragment = fragment;
	}

	@Override
	public String p() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] q() {
		Builder builder = fragment.apiClient.buildQuery();
		builder.appendQueryParameter("action", "addclientnote");
		builder.appendQueryParameter("userid",
				AddNoteFragment.clientId+"");
		builder.appendQueryParameter("notes", fragment.notes);
		Uri uri = builder.build();
		return uri.getEncodedQuery().getBytes();
	}

}
