package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class GetQuoteRequest2 extends com.a.a.a.m {
    final QuoteFragment editor;

    GetQuoteRequest2(QuoteFragment editor, int i, String url, JSONObject jsonRequest, com.a.a.y listener, com.a.a.x errorListener) {
        super(i, url, jsonRequest, listener, errorListener);
        this.editor = editor;
    }

    @Override
    public String p() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] q() {
        // Looks up the quote whose id is in the static QuoteFragment.quote. The response handler
        // reads only the first quote returned.
        Uri.Builder builder = editor.apiBuilder.buildQuery();
        builder.appendQueryParameter("action", "getquotes");
        builder.appendQueryParameter("quoteid", QuoteFragment.quote.id);
        String postBody = builder.build().getEncodedQuery();
        return postBody.getBytes();
    }
}
