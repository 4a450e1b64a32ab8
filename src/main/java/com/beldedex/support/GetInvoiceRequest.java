package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Form-encoded getinvoice request for the invoice whose id the fragment holds.
 */
class GetInvoiceRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final InvoiceDetailFragment owner;

    GetInvoiceRequest(InvoiceDetailFragment invoicedetailfragment, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        owner = invoicedetailfragment;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        Uri.Builder builder = owner.api.buildQuery();
        builder.appendQueryParameter("action", "getinvoice");
        builder.appendQueryParameter("invoiceid", owner.invoiceId);
        return builder.build().getEncodedQuery().getBytes();
    }
}
