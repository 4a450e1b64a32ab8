package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Builds a form-encoded body for the getproducts action. The owning fragment's api is read each
 * time getBody() runs, not when the request is constructed.
 */
class GetProductsRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final ProductListFragment owner;

        GetProductsRequest(ProductListFragment productListFragment, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
            super(method, url, jsonRequest, listener, errorListener);
            this.owner = productListFragment;
        }

        @Override
        public String getBodyContentType() {
            return "application/x-www-form-urlencoded";
        }

        @Override
        public byte[] getBody() {
            Uri.Builder builder = owner.api.buildQuery();
            builder.appendQueryParameter("action", "getproducts");
            return builder.build().getEncodedQuery().getBytes();
        }
    }
