package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class GetQuoteRequest2 extends com.android.volley.toolbox.JsonObjectRequest {
    final QuoteFragment editor;

    GetQuoteRequest2(QuoteFragment editor, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.editor = editor;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        // Looks up the quote whose id is in the editor's quote. The response handler
        // reads only the first quote returned.
        Uri.Builder builder = editor.apiBuilder.buildQuery();
        builder.appendQueryParameter("action", "getquotes");
        builder.appendQueryParameter("quoteid", editor.quote.id);
        String postBody = builder.build().getEncodedQuery();
        return postBody.getBytes();
    }
}
