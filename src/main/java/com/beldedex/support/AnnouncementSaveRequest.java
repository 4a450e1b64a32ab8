package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Form-encoded announcement request built from the values readFields stored on the owning
 * fragment.
 */
class AnnouncementSaveRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final EditAnnouncementFragment owner;

    AnnouncementSaveRequest(EditAnnouncementFragment editannouncementfragment, int i, String s, JSONObject jsonobject, com.android.volley.Response.Listener y, com.android.volley.Response.ErrorListener x) {
        super(i, s, jsonobject, y, x);
        owner = editannouncementfragment;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    /**
     * A null static productInfo means addannouncement. Otherwise it is updateannouncement with
     * productInfo.id as announcementid. published "true" or "false" is sent as "on" or
     * "off", and date is sent as yyyyMMdd.
     */
    @Override
    public byte[] getBody() {
        Uri.Builder obj = owner.api.buildQuery();
        if (EditAnnouncementFragment.productInfo == null) {
            obj.appendQueryParameter("action", "addannouncement");
        } else {
            obj.appendQueryParameter("action", "updateannouncement");
            obj.appendQueryParameter("announcementid", EditAnnouncementFragment.productInfo.id);
        }
        obj.appendQueryParameter("title",     owner.title);
        obj.appendQueryParameter("announcement", owner.body);
        String s = owner.published;
        String s1;
        if (s.contains("true")) {
            s1 = "on";
        } else {
            s1 = "off";
        }
        obj.appendQueryParameter("published", s1);
        obj.appendQueryParameter("date", owner.date);
        return obj.build().getEncodedQuery().getBytes();
    }
}
