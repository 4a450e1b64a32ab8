package com.beldedex.support;

import android.net.Uri;
import android.text.TextUtils;

import com.beldedex.model.OrderInfo;

import org.json.JSONObject;

/**
 * Form-encoded updateinvoice call built from the fragment's current fields, on top of the base
 * parameters from api.buildQuery().
 */
class UpdateInvoiceRequest extends com.android.volley.toolbox.JsonObjectRequest {

    final InvoiceDetailFragment fragment;

    UpdateInvoiceRequest(InvoiceDetailFragment f, int method, String url, JSONObject requestBody, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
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

        builder.appendQueryParameter("action", "updateinvoice");
        builder.appendQueryParameter("invoiceid", fragment.invoiceId);
        builder.appendQueryParameter("date", fragment.date);
        builder.appendQueryParameter("duedate", fragment.dueDate);
        // datepaid is sent only when set, so an empty value is left out rather than sent blank.
        if (!TextUtils.isEmpty(fragment.datePaid))
            builder.appendQueryParameter("datepaid", fragment.datePaid);
        builder.appendQueryParameter("status", fragment.status);
        builder.appendQueryParameter("paymentmethod", fragment.paymentMethod);

        // existing items and newly added items are numbered separately
        int count=0, newCount=0;

        // Items with an id go as itemdescription[n], the others as newitemdescription[n]; two
        // existing and one new item give indexes 0, 1 and 0.
        for (int i = 0; i < fragment.alLineItems.size(); i++) {

            OrderInfo info = (OrderInfo) fragment.alLineItems.get(i);

            if (info.id != null) {
                // The taxed flag is "1" or "0".
                builder.appendQueryParameter("itemdescription[" + count + "]", info.description);
                builder.appendQueryParameter("itemamount[" + count + "]", info.amount);
                builder.appendQueryParameter("itemtaxed[" + count + "]", info.taxed);
                count++;
            } else {
                builder.appendQueryParameter("newitemdescription[" + newCount + "]", info.description);
                builder.appendQueryParameter("newitemamount[" + newCount + "]", info.amount);
                builder.appendQueryParameter("newitemtaxed[" + newCount + "]", info.taxed);
                newCount++;
            }
        }

        // The body is the encoded query without a leading '?'.
        String query = builder.build().getEncodedQuery();
        return query.getBytes();
    }
}
