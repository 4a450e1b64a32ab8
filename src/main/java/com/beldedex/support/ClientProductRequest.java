/*
 * Volley request that fetches one client service by posting a form-encoded body with the
 * "getclientsproducts" action. When Volley asks for the body, it starts from the owner's session
 * query and adds the owner's serviceId and clientId.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class ClientProductRequest extends JsonObjectRequest {
    final ClientProductFragment owner;

    ClientProductRequest(ClientProductFragment clientProductFragment, int method, String url, JSONObject jsonRequest, Listener listener, ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        owner = clientProductFragment;
    }

    @Override
    public String getBodyContentType() {
        // Declares the body as form fields, matching the encoded query that getBody returns, in
        // place of the base class's JSON type.
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        Uri.Builder builder = owner.apiConfig.buildQuery();
        builder.appendQueryParameter("action", "getclientsproducts");
        builder.appendQueryParameter("serviceid", owner.serviceId);
        builder.appendQueryParameter("clientid", owner.clientId+"");

        Uri uri = builder.build();
        // getEncodedQuery gives the "key=value&key=value" part with the values percent-encoded,
        // which is the form-urlencoded body.
        return uri.getEncodedQuery().getBytes();
    }
}
