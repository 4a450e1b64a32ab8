/*
 * Volley request that posts a form-encoded getcurrencies call for the QuoteFragment. Its reply
 * goes to the listener passed at construction.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class GetCurrenciesRequest2 extends com.android.volley.toolbox.JsonObjectRequest {
    final QuoteFragment editor;

    GetCurrenciesRequest2(QuoteFragment editor, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.editor = editor;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        // The body is built only when Volley asks for it, so editor.apiBuilder must be set by
        // then. Because getBody is overridden, the jsonRequest argument is never sent.
        Uri.Builder builder = editor.apiBuilder.buildQuery();
        builder.appendQueryParameter("action", "getcurrencies");
        String postBody = builder.build().getEncodedQuery();
        return postBody.getBytes();
    }
}
