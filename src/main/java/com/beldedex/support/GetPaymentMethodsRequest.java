/*
 * Volley JSON request that fetches the payment method list. getBody sends the fragment's base
 * query parameters plus action=getpaymentmethods as a form-encoded body, so the JSON body passed
 * to the constructor is not sent.
 */
package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

class GetPaymentMethodsRequest extends com.android.volley.toolbox.JsonObjectRequest {

    final InvoiceDetailFragment fragment;

    GetPaymentMethodsRequest(InvoiceDetailFragment f, int method, String url, JSONObject requestBody, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        fragment = f;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        Uri.Builder builder = fragment.api.buildQuery();
        builder.appendQueryParameter("action", "getpaymentmethods");
        // getEncodedQuery yields the already percent-encoded a=b&c=d text, which is the form body
        // format; getBytes uses the platform default charset.
        String query = builder.build().getEncodedQuery();
        return query.getBytes();
    }
}
