/*
 * Volley POST for a client action that sends a form-encoded body instead of JSON. The owner's
 * session supplies the base query, and args adds the action name and client id.
 */
package com.beldedex.util;

import android.net.Uri;

import org.json.JSONObject;

class ClientActionRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final ClientActionSender owner;
    private final String[] args;

    ClientActionRequest(ClientActionSender owner, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, String[] args) {
        super(method, url, jsonRequest, listener, errorListener);
        this.owner = owner;
        this.args = args;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        // args needs at least two entries: index 0 is the action and index 1 the client id. Volley
        // builds the body when it sends, not at construction.
        Uri.Builder builder = owner.session.buildQuery();
        builder.appendQueryParameter("action", args[0]);
        builder.appendQueryParameter("clientid", args[1]);
        return builder.build().getEncodedQuery().getBytes();
    }
}
