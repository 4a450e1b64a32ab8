package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Form-encoded getpaymentmethods call carrying only the base parameters plus the action.
 */
class GetPaymentMethodsRequest extends com.a.a.a.m {

    final InvoiceDetailFragment fragment;

    GetPaymentMethodsRequest(InvoiceDetailFragment f, int method, String url, JSONObject requestBody, com.a.a.y listener, com.a.a.x errorListener) {
        super(method, url, requestBody, listener, errorListener);
        fragment = f;
    }

    @Override
    public String p() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] q() {
        Uri.Builder builder = fragment.api.getParamsBuilder();
        builder.appendQueryParameter("action", "getpaymentmethods");
        // The body is the encoded query without a leading '?'.
        String query = builder.build().getEncodedQuery();
        return query.getBytes();
    }
}
