package com.beldedex.util;

import android.net.Uri;

import com.beldedex.model.WhmcsSession;

import org.json.JSONObject;

/**
 * Like ClientDetailsRequest, but uses the session passed in rather than the static one in
 * ClientDetailsLoader.
 */
class ClientInfoRequest extends com.a.a.a.m {
    private final WhmcsSession session;
    private final String clientId;

    ClientInfoRequest(int method, String url, JSONObject jsonRequest, com.a.a.y listener, com.a.a.x errorListener, WhmcsSession whmcsSession, String clientId) {
        super(method, url, jsonRequest, listener, errorListener);
        this.session = whmcsSession;
        this.clientId = clientId;
    }

    @Override
    public String p() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] q() {
        // Session query parameters come first, then action and clientid.
        Uri.Builder builder = session.buildQuery();
        builder.appendQueryParameter("action", "getclientsdetails");
        builder.appendQueryParameter("clientid", clientId);
        return builder.build().getEncodedQuery().getBytes();
    }
}
