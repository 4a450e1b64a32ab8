package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class DeleteQuoteRequest2 extends com.android.volley.toolbox.JsonObjectRequest {
    final QuoteFragment editor;

    DeleteQuoteRequest2(QuoteFragment editor, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.editor = editor;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    /**
     * Deletes the quote whose id is in the editor's quote. That quote must be set when the body
     * is built, because the id is read here and not at construction.
     */
    @Override
    public byte[] getBody() {
        Uri.Builder builder = editor.apiBuilder.buildQuery();
        builder.appendQueryParameter("action", "deletequote");
        builder.appendQueryParameter("quoteid", editor.quote.id);
        String postBody = builder.build().getEncodedQuery();
        return postBody.getBytes();
    }
}
