package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class DeleteQuoteRequest2 extends com.a.a.a.m {
    final QuoteFragment editor;

    DeleteQuoteRequest2(QuoteFragment editor, int i, String url, JSONObject jsonRequest, com.a.a.y listener, com.a.a.x errorListener) {
        super(i, url, jsonRequest, listener, errorListener);
        this.editor = editor;
    }

    @Override
    public String p() {
        return "application/x-www-form-urlencoded";
    }

    /**
     * Deletes the quote whose id is in the static QuoteFragment.quote. That quote must be set when
     * the body is built, because the id is read here and not at construction.
     */
    @Override
    public byte[] q() {
        Uri.Builder builder = editor.apiBuilder.buildQuery();
        builder.appendQueryParameter("action", "deletequote");
        builder.appendQueryParameter("quoteid", QuoteFragment.quote.id);
        String postBody = builder.build().getEncodedQuery();
        return postBody.getBytes();
    }
}
