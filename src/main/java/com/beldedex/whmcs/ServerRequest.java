package com.beldedex.whmcs;

import org.json.JSONObject;

/**
 * Passes every argument straight to the superclass and also keeps the activity.
 */
class ServerRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final MainActivity activity;

    ServerRequest(MainActivity mainActivity, int method, String server, JSONObject req, com.android.volley.Response.Listener responseListener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, server, req, responseListener, errorListener);
        this.activity = mainActivity;

    }

}
