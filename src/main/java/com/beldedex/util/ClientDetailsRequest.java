/*
 * Form-encoded getclientsdetails POST for one Client, taking its base query from
 * ClientDetailsLoader's static session.
 */
package com.beldedex.util;

import android.net.Uri;

import com.beldedex.model.Client;

import org.json.JSONObject;

class ClientDetailsRequest extends com.android.volley.toolbox.JsonObjectRequest {
    private final Client client;

    ClientDetailsRequest(int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, Client client) {
        super(method, url, jsonRequest, listener, errorListener);
        this.client = client;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        // loadClientDetails must set the static session before this runs; the client id comes from
        // the Client given at construction.
        Uri.Builder builder = ClientDetailsLoader.session.buildQuery();
        builder.appendQueryParameter("action", "getclientsdetails");
        builder.appendQueryParameter("clientid", client.clientId);
        return builder.build().getEncodedQuery().getBytes();
    }
}
