/*
 * Builds the form-encoded POST body that adds or updates an announcement, reading the fields that
 * EditAnnouncementFragment.readFields filled and the fragment's WhmcsSession.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class AnnouncementSaveRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final EditAnnouncementFragment owner;

    AnnouncementSaveRequest(EditAnnouncementFragment editannouncementfragment, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        owner = editannouncementfragment;
    }

    @Override
    public String getBodyContentType() {
        // Overrides the JSON content type of JsonObjectRequest, since getBody sends URL query text
        // instead of JSON.
        return "application/x-www-form-urlencoded";
    }

    /**
     * A null static announcement means addannouncement. Otherwise it is updateannouncement with
     * announcement.id as announcementid. published "true" or "false" is sent as "on" or
     * "off", and date is sent as yyyyMMdd.
     */
    @Override
    public byte[] getBody() {
        // owner.api is made in onCreateView, so the body can only be built after the view exists.
        Uri.Builder builder = owner.api.buildQuery();
        if (EditAnnouncementFragment.announcement == null) {
            builder.appendQueryParameter("action", "addannouncement");
        } else {
            builder.appendQueryParameter("action", "updateannouncement");
            builder.appendQueryParameter("announcementid", EditAnnouncementFragment.announcement.id);
        }
        builder.appendQueryParameter("title",     owner.title);
        builder.appendQueryParameter("announcement", owner.body);
        String s = owner.published;
        String s1;
        // Any published text without true, including the empty default, becomes off.
        if (s.contains("true")) {
            s1 = "on";
        } else {
            s1 = "off";
        }
        builder.appendQueryParameter("published", s1);
        builder.appendQueryParameter("date", owner.date);
        // The encoded query is the name=value pairs joined by & with percent-escaping, turned into
        // bytes in the platform charset.
        return builder.build().getEncodedQuery().getBytes();
    }
}
