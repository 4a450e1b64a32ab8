package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class GetQuotesRequest extends com.a.a.a.m {
    final QuotesFragment fragment ;

        GetQuotesRequest(QuotesFragment quotesFragment, int method, String url, JSONObject jsonRequest, com.a.a.y listener, com.a.a.x errorListener) {
            super(method, url, jsonRequest, listener, errorListener);
            this.fragment = quotesFragment;
        }

        @Override
        public String p() {
            return "application/x-www-form-urlencoded";
        }

        @Override
        public byte[] q() {
            // With the defaults, the parameters added here encode as
            // action=getquotes&limitstart=0&limitnum=9999, after whatever buildQuery already
            // holds.
            Uri.Builder builder = fragment.apiHelper.buildQuery();
            builder.appendQueryParameter("action", "getquotes");
            builder.appendQueryParameter("limitstart", String.valueOf(fragment.offset));
            builder.appendQueryParameter("limitnum", String.valueOf(fragment.limit));

            // A null stageFilter leaves the stage parameter out entirely.
            if (fragment.stageFilter != null)
                builder.appendQueryParameter("stage", fragment.stageFilter);

            return builder.build().getEncodedQuery().getBytes();
        }
    }
