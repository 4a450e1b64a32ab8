/*
 * Asks the server to set the current ticket's status to Closed, sending a form-encoded
 * updateticket body instead of a JSON one. The body is built when Volley requests it, from the
 * builder fragment.helper supplies plus three fixed fields.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class CloseTicketRequest2 extends JsonObjectRequest {

    final TicketDetailFragment2 fragment;


    CloseTicketRequest2(TicketDetailFragment2 instance, int method, String url, JSONObject jsonRequest, Listener listener, ErrorListener errorListener) {

        super(method, url, jsonRequest, listener, errorListener);

        this.fragment = instance;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        Uri.Builder builder = fragment.helper.buildQuery();
        builder.appendQueryParameter("action", "updateticket");
        // Uses the ticketId from the loaded detail, not TicketDetailFragment2.ticket.
        builder.appendQueryParameter("ticketid", fragment.ticketDetail.ticketId);
        // The status text is fixed, so no other status can be sent through this request.
        builder.appendQueryParameter("status", "Closed");

        return builder.build().getEncodedQuery().getBytes();
    }
}
