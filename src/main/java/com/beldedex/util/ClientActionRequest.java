package com.beldedex.util;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Form-encoded request that adds the action and client id to the sender's session query.
 */
class ClientActionRequest extends com.a.a.a.m {
    final ClientActionSender owner;
    private final String[] args;

    ClientActionRequest(ClientActionSender owner, int method, String url, JSONObject jsonRequest, com.a.a.y listener, com.a.a.x errorListener, String[] args) {
        super(method, url, jsonRequest, listener, errorListener);
        this.owner = owner;
        this.args = args;
    }

    @Override
    public String p() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] q() {
        // Parameters from the session query come before action and clientid.
        Uri.Builder builder = owner.session.buildQuery();
        builder.appendQueryParameter("action", args[0]);
        builder.appendQueryParameter("clientid", args[1]);
        return builder.build().getEncodedQuery().getBytes();
    }
}
