/*
 * Loads one ticket and its replies with a form-encoded getticket body, and
 * TicketDetailResponseHandler parses the answer into ticketDetail and the reply views. Unlike the
 * reply, close and field-update requests, it takes the ticket id from fragment.ticket rather than
 * ticketDetail.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class TicketDetailRequest extends JsonObjectRequest {

    final TicketDetailFragment2 fragment;


    TicketDetailRequest(TicketDetailFragment2 instance, int method, String url, JSONObject jsonRequest, Listener listener, ErrorListener errorListener) {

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
        builder.appendQueryParameter("action", "getticket");
        // Reads the fragment's ticket, so it must be set before queuing. Later requests use the
        // ticketId returned by this one.
        builder.appendQueryParameter("ticketid", fragment.ticket.ticketId);

        return builder.build().getEncodedQuery().getBytes();
    }
}
