package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class GetCurrenciesRequest2 extends com.a.a.a.m {
    final QuoteFragment editor;

    GetCurrenciesRequest2(QuoteFragment editor, int i, String url, JSONObject jsonRequest, com.a.a.y listener, com.a.a.x errorListener) {
        super(i, url, jsonRequest, listener, errorListener);
        this.editor = editor;
    }

    @Override
    public String p() {
        return "application/x-www-form-urlencoded";
    }

    /**
     * The body is the session's base query plus the getcurrencies action. It reads no editor state
     * beyond apiBuilder.
     */
    @Override
    public byte[] q() {
        Uri.Builder builder = editor.apiBuilder.buildQuery();
        builder.appendQueryParameter("action", "getcurrencies");
        String postBody = builder.build().getEncodedQuery();
        return postBody.getBytes();
    }
}
