/*
 * Posts a form-encoded body holding only the domainname field to the URL it is given, with the
 * listener and error listener passed by the caller.
 */
package com.beldedex.whmcs.dialogs;

import android.net.Uri;

import org.json.JSONObject;

class InstallAppRequest extends com.android.volley.toolbox.JsonObjectRequest {
    private final String domain;
    final ServerSettingsDialog dialog;

    InstallAppRequest(ServerSettingsDialog dialog, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, String domain) {
        super(method, url, jsonRequest, listener, errorListener);
        this.dialog = dialog;
        this.domain = domain;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        // The fixed base only lets Uri.Builder encode the query, and getEncodedQuery returns just
        // the pair, so a domain a.b gives domainname=a.b.
        Uri baseUri = Uri.parse("http://example.com");
        Uri.Builder builder = baseUri.buildUpon();
        builder.appendQueryParameter("domainname", domain);
        Uri uri = builder.build();
        String requestString = uri.getEncodedQuery();
        return requestString.getBytes();
    }
}
