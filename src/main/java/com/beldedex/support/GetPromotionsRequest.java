/*
 * Sends the getpromotions call as a form-encoded POST body rather than JSON: getBody takes a fresh
 * query builder from the owning PromotionsFragment's apiHelper when Volley asks for the body, then
 * adds the action pair.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class GetPromotionsRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final PromotionsFragment fragment;

        GetPromotionsRequest(PromotionsFragment promotionsFragment, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
            super(method, url, jsonRequest, listener, errorListener);
            this.fragment = promotionsFragment;
        }

        @Override
        public String getBodyContentType() {
            return "application/x-www-form-urlencoded";
        }

        @Override
        public byte[] getBody() {
            Uri.Builder builder = fragment.apiHelper.buildQuery();
            builder.appendQueryParameter("action", "getpromotions");
            // The action pair is always appended, so the encoded query is never empty when it is
            // turned into bytes.
            return builder.build().getEncodedQuery().getBytes();
        }
    }
