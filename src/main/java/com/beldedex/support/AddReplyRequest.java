/*
 * Posts a reply to the ticket shown in a TicketDetailFragment2 as a form-encoded body instead of
 * the JSON body of a JsonObjectRequest, while the response is still parsed as JSON. Fields are
 * read from the fragment when Volley asks for the body, so ticketDetail must hold the loaded
 * ticket id by then.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class AddReplyRequest extends JsonObjectRequest {

    final TicketDetailFragment2 fragment;


    private final String message;

    AddReplyRequest(TicketDetailFragment2 instance, int method, String url, JSONObject jsonRequest, Listener listener, ErrorListener errorListener, String message) {

        super(method, url, jsonRequest, listener, errorListener);

        this.fragment = instance;
        this.message = message;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        Uri.Builder builder = fragment.helper.buildQuery();
        builder.appendQueryParameter("action", "addticketreply");
        builder.appendQueryParameter("message", message);
        builder.appendQueryParameter("ticketid", fragment.ticketDetail.ticketId);

        // A null admin username leaves the adminusername field out entirely.
        if (fragment.admin.username != null) {
            builder.appendQueryParameter("adminusername", fragment.admin.username);
        }

        return builder.build().getEncodedQuery().getBytes();
    }
}
