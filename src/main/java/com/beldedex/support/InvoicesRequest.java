/*
 * Volley request for one page of invoices, posted as a form-encoded body with the "getinvoices"
 * action. The page window comes from the owner's offset and pageSize, an optional user filter from
 * its clientId, and an optional status filter from the spinner text given at construction. On
 * error it also rolls back the owner's paging state before the normal error listener runs.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import org.json.JSONObject;

class InvoicesRequest extends JsonObjectRequest {
    final InvoicesFragment owner;
    /**
     * The status spinner's text at the time the request was built, fixed for the life of this
     * request.
     */
    private final String status;

    InvoicesRequest(InvoicesFragment invoicesFragment, int method, String url, JSONObject jsonRequest,
                    Listener listener, ErrorListener errorListener, String statusSpinnerSelection) {
        super(method, url, jsonRequest, listener, errorListener);
        owner = invoicesFragment;
        status = statusSpinnerSelection;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        Uri.Builder builder = owner.apiHelper.buildQuery();
        builder.appendQueryParameter("action", "getinvoices");
        // A clientId of 0 leaves userid out, so invoices for every client are requested.
        if (owner.clientId != 0) {
            builder.appendQueryParameter("userid", owner.clientId + "");
        }
        // offset and pageSize are read when getBody() runs, not when the request is built.
        builder.appendQueryParameter("limitstart", String.valueOf(owner.offset));
        // limitstart is a zero-based start, so with offset 40 and pageSize 20 the server is asked
        // for items 40 to 59.
        builder.appendQueryParameter("limitnum", String.valueOf(owner.pageSize));

        // Any status text containing "All" sends no status filter.
        if (!status.contains("All"))
            builder.appendQueryParameter("status", status);
        Uri uri = builder.build();
        return uri.getEncodedQuery().getBytes();
    }

    @Override
    public void deliverError(VolleyError error) {
        // The failed page's offset is taken back, so the next scroll asks for it again.
        owner.loading = false;
        // With offset 20 and pageSize 20 this goes back to 0; Math.max keeps a failed first page
        // at 0 instead of -20.
        owner.offset = Math.max(0, owner.offset - owner.pageSize);
        super.deliverError(error);
    }
}
