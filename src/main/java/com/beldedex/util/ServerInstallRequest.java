/*
 * POST whose form-encoded body is just domainname followed by the encoded domain.
 */
package com.beldedex.util;

import android.net.Uri;

import org.json.JSONObject;

class ServerInstallRequest extends com.android.volley.toolbox.JsonObjectRequest {
    private final String domainName;

    ServerInstallRequest(int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, String domainName) {
        super(method, url, jsonRequest, listener, errorListener);
        this.domainName = domainName;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        // Only the encoded query of this Uri is sent, so the host never reaches the body.
        Uri.Builder builder = Uri.parse("http://example.com").buildUpon();
        builder.appendQueryParameter("domainname", domainName);
        return builder.build().getEncodedQuery().getBytes();
    }
}
