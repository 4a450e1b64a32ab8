package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

/**
 * Adds a new announcement when none is being edited, otherwise updates the existing one by id.
 */
class SaveAnnouncementRequest extends JsonObjectRequest {
	final AddAnnouncementFragment fragment;

	SaveAnnouncementRequest(AddAnnouncementFragment fragment, int method, String url, JSONObject jsonRequest, Listener listener, ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		this.fragment = fragment;
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	@Override
	public byte[] getBody() {
		Uri.Builder builder = fragment.api.buildQuery();
		// The static announcement decides the mode, so it has to be null before adding a new one.
		if (AddAnnouncementFragment.announcement == null) {
			builder.appendQueryParameter("action", "addannouncement");
		} else {
			builder.appendQueryParameter("action", "updateannouncement");
			builder.appendQueryParameter("announcementid", AddAnnouncementFragment.announcement.id);
		}
		builder.appendQueryParameter("title", fragment.title);
		builder.appendQueryParameter("announcement", fragment.body);
		// Any text containing "true" maps to "on". Everything else, "false" included, becomes
		// "off".
		builder.appendQueryParameter("published", fragment.published.contains("true") ? "on" : "off");
		builder.appendQueryParameter("date", fragment.date);
		return builder.build().getEncodedQuery().getBytes();
	}
}
