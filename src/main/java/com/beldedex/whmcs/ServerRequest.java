/*
 * Volley JSON object request that also keeps a reference to the main activity; every other
 * argument goes straight to JsonObjectRequest.
 */
package com.beldedex.whmcs;

import org.json.JSONObject;

class ServerRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final MainActivity activity;

    ServerRequest(MainActivity mainActivity, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener responseListener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, responseListener, errorListener);
        this.activity = mainActivity;

    }

}
