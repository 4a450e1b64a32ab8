package com.beldedex.util;

import android.net.Uri;

import com.beldedex.model.Client;

import org.json.JSONObject;

/**
 * Requests details for one client by id.
 */
class ClientDetailsRequest extends com.a.a.a.m {
    private final Client client;

    ClientDetailsRequest(int method, String url, JSONObject jsonRequest, com.a.a.y listener, com.a.a.x errorListener, Client client) {
        super(method, url, jsonRequest, listener, errorListener);
        this.client = client;
    }

    @Override
    public String p() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] q() {
        // Uses the static session set by the latest loadClientDetails call, not one held by this
        // request.
        Uri.Builder builder = ClientDetailsLoader.session.buildQuery();
        builder.appendQueryParameter("action", "getclientsdetails");
        builder.appendQueryParameter("clientid", client.clientId);
        return builder.build().getEncodedQuery().getBytes();
    }
}
