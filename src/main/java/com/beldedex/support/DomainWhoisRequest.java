/*
 * Sends a domainwhois action as a form-encoded POST body, built from the WhoisLookupFragment's
 * session query and its domainName.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class DomainWhoisRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final WhoisLookupFragment owner;

    DomainWhoisRequest(WhoisLookupFragment whoisLookupfragment, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        owner = whoisLookupfragment;
    }

    @Override
    public String getBodyContentType() {
        // Form content type because getBody returns query text, not JSON.
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        Uri.Builder builder = owner.api.buildQuery();
        builder.appendQueryParameter("action", "domainwhois");
        // domainName is read when the body is built, so it must be set before the request is
        // queued.
        builder.appendQueryParameter("domain", owner.domainName);
        return builder.build().getEncodedQuery().getBytes();
    }
}
