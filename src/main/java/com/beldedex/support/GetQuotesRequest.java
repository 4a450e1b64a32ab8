/*
 * Posts the getquotes call as a form-encoded body whose paging and stage values are read from the
 * QuotesFragment only when Volley asks for the body, so changing offset, limit or stageFilter
 * before the request runs changes what is sent.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class GetQuotesRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final QuotesFragment fragment ;

        GetQuotesRequest(QuotesFragment quotesFragment, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
            super(method, url, jsonRequest, listener, errorListener);
            this.fragment = quotesFragment;
        }

        @Override
        public String getBodyContentType() {
            return "application/x-www-form-urlencoded";
        }

        @Override
        public byte[] getBody() {
            Uri.Builder builder = fragment.apiHelper.buildQuery();
            builder.appendQueryParameter("action", "getquotes");
            builder.appendQueryParameter("limitstart", String.valueOf(fragment.offset));
            builder.appendQueryParameter("limitnum", String.valueOf(fragment.limit));

            // A null stageFilter leaves out the stage pair entirely; with the fragment defaults
            // the added pairs read action=getquotes&limitstart=0&limitnum=9999.
            if (fragment.stageFilter != null)
                builder.appendQueryParameter("stage", fragment.stageFilter);

            return builder.build().getEncodedQuery().getBytes();
        }
    }
