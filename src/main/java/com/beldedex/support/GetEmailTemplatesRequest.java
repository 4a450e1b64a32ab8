/*
 * Volley request that posts a form-encoded getemailtemplates call for EmailTemplateListFragment.
 * Its reply goes to the listener passed at construction.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class GetEmailTemplatesRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final EmailTemplateListFragment fragment;

    GetEmailTemplatesRequest(EmailTemplateListFragment fragment, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        // fragment.api is created in onCreateView before any request is queued. The overridden
        // getBody means the jsonRequest argument is never sent.
        Uri.Builder builder = fragment.api.buildQuery();
        builder.appendQueryParameter("action", "getemailtemplates");
        final String postBody = builder.build().getEncodedQuery();
        return postBody.getBytes();
    }
}
