/*
 * Form-encoded getclientsdetails POST that carries its own session and client id, so unlike
 * ClientDetailsRequest it reads no static state.
 */
package com.beldedex.util;

import android.net.Uri;

import com.beldedex.model.WhmcsSession;

import org.json.JSONObject;

class ClientInfoRequest extends com.android.volley.toolbox.JsonObjectRequest {
    private final WhmcsSession session;
    private final String clientId;

    ClientInfoRequest(int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, WhmcsSession whmcsSession, String clientId) {
        super(method, url, jsonRequest, listener, errorListener);
        this.session = whmcsSession;
        this.clientId = clientId;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        // The body is the session's base query plus action and clientid, URL-encoded and turned
        // into bytes with the platform default charset.
        Uri.Builder builder = session.buildQuery();
        builder.appendQueryParameter("action", "getclientsdetails");
        builder.appendQueryParameter("clientid", clientId);
        return builder.build().getEncodedQuery().getBytes();
    }
}
