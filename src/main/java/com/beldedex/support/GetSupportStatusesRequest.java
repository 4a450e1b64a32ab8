package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Builds a form-encoded getsupportstatuses body. It relies on the fragment's apiHelper, which
 * bindViews creates before any request is built.
 */
class GetSupportStatusesRequest extends com.a.a.a.m {
    final TicketDetailFragment fragment ;

        GetSupportStatusesRequest(TicketDetailFragment ticketDetailFragment, int method, String url, JSONObject jsonRequest, com.a.a.y listener, com.a.a.x errorListener) {
            super(method, url, jsonRequest, listener, errorListener);
            this.fragment = ticketDetailFragment;
        }

        @Override
        public String p() {
            return "application/x-www-form-urlencoded";
        }

        @Override
        public byte[] q() {
            Uri.Builder builder = fragment.apiHelper.buildQuery();
            builder.appendQueryParameter("action", "getsupportstatuses");
            return builder.build().getEncodedQuery().getBytes();
        }
    }
