/*
 * Volley error listener that drops every error, so a failed request shows the user no message.
 */
package com.beldedex.whmcs;

class NoOpErrorListener implements com.android.volley.Response.ErrorListener {
    final MainActivity activity;
    NoOpErrorListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        // errors are ignored
    }
}
