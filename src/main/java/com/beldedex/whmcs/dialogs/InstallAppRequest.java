package com.beldedex.whmcs.dialogs;

import android.net.Uri;

import org.json.JSONObject;

class InstallAppRequest extends com.a.a.a.m {
    private final String domain;
    final ServerSettingsDialog dialog;

    InstallAppRequest(ServerSettingsDialog dialog, int method, String url, JSONObject jsonRequest, com.a.a.y listener, com.a.a.x errorListener, String domain) {
        super(method, url, jsonRequest, listener, errorListener);
        this.dialog = dialog;
        this.domain = domain;
    }

    @Override
    public String p() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] q() {
        Uri baseUri = Uri.parse("http://example.com");
        Uri.Builder builder = baseUri.buildUpon();
        builder.appendQueryParameter("domainname", domain);
        Uri uri = builder.build();
        String requestString = uri.getEncodedQuery();
        return requestString.getBytes();
    }
}
