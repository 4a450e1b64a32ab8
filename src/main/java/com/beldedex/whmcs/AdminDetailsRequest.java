package com.beldedex.whmcs;

import android.net.Uri;

import com.beldedex.model.WhmcsSession;

import org.json.JSONObject;

/**
 * Sends the admin details action as a form-encoded POST-style body.
 */
class AdminDetailsRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final MainActivity activity;
    private final WhmcsSession session;

    AdminDetailsRequest(MainActivity mainActivity, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener responseListener, com.android.volley.Response.ErrorListener errorListener, WhmcsSession session) {
        super(method, url, jsonRequest, responseListener, errorListener);
        this.activity = mainActivity;
        this.session = session;
    }

    // body content type
    @Override
    public String getBodyContentType() {
        // Must match the format of the body that getBody builds.
        return "application/x-www-form-urlencoded";
    }

    // request body: session query plus the admin details action
    @Override
    public byte[] getBody() {
        Uri.Builder builder = session.buildQuery();
        builder.appendQueryParameter("action", "getadmindetails");
        // Never null, since at least the action parameter is appended. It is percent-encoded, so
        // its bytes are plain ASCII.
        String query = builder.build().getEncodedQuery();
        return query.getBytes();

    }
}
