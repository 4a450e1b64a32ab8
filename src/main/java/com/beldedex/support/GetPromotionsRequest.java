package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Builds a form-encoded body for the getpromotions action from the fragment's apiHelper.
 */
class GetPromotionsRequest extends com.a.a.a.m {
    final PromotionsFragment fragment;

        GetPromotionsRequest(PromotionsFragment promotionsFragment, int method, String url, JSONObject jsonRequest, com.a.a.y listener, com.a.a.x errorListener) {
            super(method, url, jsonRequest, listener, errorListener);
            this.fragment = promotionsFragment;
        }

        @Override
        public String p() {
            return "application/x-www-form-urlencoded";
        }

        @Override
        public byte[] q() {
            // apiHelper must already be set on the fragment; PromotionsFragment creates it in
            // onCreateView before loading.
            Uri.Builder builder = fragment.apiHelper.buildQuery();
            builder.appendQueryParameter("action", "getpromotions");
            return builder.build().getEncodedQuery().getBytes();
        }
    }
