/*
 * Sends the getproducts request as a form body rather than JSON. The body is rebuilt each time
 * Volley asks for it, from the session's base query plus the action.
 */
package com.beldedex.whmcs.dialogs;

import android.net.Uri;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.beldedex.model.WhmcsSession;

import org.json.JSONObject;

/**
 * POSTs getproducts as a form body, for the product picker.
 */
class ServicesRequest extends JsonObjectRequest {
    private final WhmcsSession session;

    ServicesRequest(int method, String url, JSONObject jsonRequest, Listener<JSONObject> listener, ErrorListener errorListener, WhmcsSession session) {
        // jsonRequest reaches the parent, but getBody below replaces what would be sent, so any
        // JSON passed here is never sent.
        super(method, url, jsonRequest, listener, errorListener);
        this.session = session;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        Uri.Builder builder = session.buildQuery();
        // Appended after the session's own parameters, so the query always has at least this one
        // and getEncodedQuery is never null.
        builder.appendQueryParameter("action", "getproducts");
        // The query is already percent-encoded, so its bytes are plain ASCII whatever the default
        // charset.
        return builder.build().getEncodedQuery().getBytes();
    }

}
