package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Builds a form-encoded body for the getproducts action. The owning fragment's api is read each
 * time q() runs, not when the request is constructed.
 */
class GetProductsRequest extends com.a.a.a.m {
    final ProductListFragment owner;

        GetProductsRequest(ProductListFragment productListFragment, int method, String url, JSONObject jsonRequest, com.a.a.y listener, com.a.a.x errorListener) {
            super(method, url, jsonRequest, listener, errorListener);
            this.owner = productListFragment;
        }

        @Override
        public String p() {
            return "application/x-www-form-urlencoded";
        }

        @Override
        public byte[] q() {
            Uri.Builder builder = owner.api.buildQuery();
            builder.appendQueryParameter("action", "getproducts");
            return builder.build().getEncodedQuery().getBytes();
        }
    }
