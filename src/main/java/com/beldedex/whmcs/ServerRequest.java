package com.beldedex.whmcs;

import org.json.JSONObject;

/**
 * Passes every argument straight to the superclass and also keeps the activity.
 */
class ServerRequest extends com.a.a.a.m {
    final MainActivity activity;

    ServerRequest(MainActivity mainActivity, int method, String server, JSONObject req, com.a.a.y responseListener, com.a.a.x errorListener) {
        super(method, server, req, responseListener, errorListener);
        this.activity = mainActivity;

    }

}
