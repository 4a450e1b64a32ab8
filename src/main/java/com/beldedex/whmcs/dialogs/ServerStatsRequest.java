/*
 * Builds the form-encoded getstats request that checks a server profile's credentials before it is
 * saved.
 */
package com.beldedex.whmcs.dialogs;

import android.net.Uri;

import com.beldedex.model.ServerConfig;
import com.beldedex.util.Md5Hasher;

import org.json.JSONObject;

class ServerStatsRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final ServerSettingsDialog dialog;
    private final ServerConfig profile;

    ServerStatsRequest(ServerSettingsDialog dialog, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, ServerConfig serverProfile) {
        super(method, url, jsonRequest, listener, errorListener);
        this.dialog = dialog;
        this.profile = serverProfile;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        // The base URI only lets Uri.Builder encode the parameters; just the encoded query is
        // sent.
        Uri baseUri = Uri.parse("http://example.com");
        Uri.Builder builder = baseUri.buildUpon();
        builder.appendQueryParameter("action", "getstats");
        builder.appendQueryParameter("username", profile.getUsername() + "");
        // The password is sent as the hex MD5 digest of its text, not as entered.
        builder.appendQueryParameter("password", Md5Hasher.md5Hex(profile.getPassword() + ""));
        // Appending "" turns a null field into the text null rather than throwing.
        builder.appendQueryParameter("accesskey", profile.getAccessKey() + "");
        // Asks for a JSON reply, which the JsonObjectRequest parent parses.
        builder.appendQueryParameter("responsetype", "json");
        Uri uri = builder.build();
        String requestString = uri.getEncodedQuery();
        return requestString.getBytes();
    }

}
