package com.beldedex.support;

import android.net.Uri;

import com.a.a.a.m;
import com.a.a.x;
import com.a.a.y;

import org.json.JSONObject;

/**
 * Form-encoded getinvoices request for one page, optionally filtered by client and status.
 */
class InvoicesRequest extends m {
    final InvoicesFragment owner;
    private final String status;

    InvoicesRequest(InvoicesFragment invoicesFragment, int method, String url, JSONObject jsonRequest,
                    y listener, x errorListener, String statusSpinnerSelection) {
        super(method, url, jsonRequest, listener, errorListener);
        owner = invoicesFragment;
        status = statusSpinnerSelection;
    }

    @Override
    public String p() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] q() {
        Uri.Builder builder = owner.apiHelper.buildQuery();
        builder.appendQueryParameter("action", "getinvoices");
        // A clientId of 0 sends no userid, so invoices of all clients are requested.
        if (InvoicesFragment.clientId != 0) {
            builder.appendQueryParameter("userid", InvoicesFragment.clientId + "");
        }
        // offset and pageSize are read when q() runs, not when the request is built.
        builder.appendQueryParameter("limitstart", String.valueOf(owner.offset));
        builder.appendQueryParameter("limitnum", String.valueOf(owner.pageSize));

        // Any entry containing "All" sends no status filter; other entries are sent as shown.
        if (!status.contains("All"))
            builder.appendQueryParameter("status", status);
        Uri uri = builder.build();
        return uri.getEncodedQuery().getBytes();
    }
}
