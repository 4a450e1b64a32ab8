package com.beldedex.support;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Form-encoded getinvoice request. The id comes from the static InvoiceDetailFragment.invoiceId
 * set in newInstance.
 */
class GetInvoiceRequest extends com.a.a.a.m {
    final InvoiceDetailFragment owner;

    GetInvoiceRequest(InvoiceDetailFragment invoicedetailfragment, int i, String s, JSONObject jsonobject, com.a.a.y y, com.a.a.x x) {
        super(i, s, jsonobject, y, x);
        owner = invoicedetailfragment;
    }

    @Override
    public String p() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] q() {
        Uri.Builder obj = owner.api.buildQuery();
        obj.appendQueryParameter("action", "getinvoice");
        obj.appendQueryParameter("invoiceid", InvoiceDetailFragment.invoiceId);
        return obj.build().getEncodedQuery().getBytes();
    }
}
