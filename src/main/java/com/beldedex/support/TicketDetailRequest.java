package com.beldedex.support;

import android.net.Uri;

import com.a.a.a.m;
import com.a.a.x;
import com.a.a.y;

import org.json.JSONObject;

/**
 * Fetches the full ticket with its replies.
 */
class TicketDetailRequest extends m {

    final TicketDetailFragment2 fragment;


    TicketDetailRequest(TicketDetailFragment2 instance, int method, String url, JSONObject jsonRequest, y listener, x errorListener) {

        super(method, url, jsonRequest, listener, errorListener);

        this.fragment = instance;
    }

    @Override
    public String p() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] q() {
        Uri.Builder builder = fragment.helper.buildQuery();
        builder.appendQueryParameter("action", "getticket");
        // Reads the static TicketDetailFragment2.ticket, so it must be set before queuing. Later
        // requests use the ticketId returned by this one.
        builder.appendQueryParameter("ticketid", TicketDetailFragment2.ticket.ticketId);

        return builder.build().getEncodedQuery().getBytes();
    }
}
