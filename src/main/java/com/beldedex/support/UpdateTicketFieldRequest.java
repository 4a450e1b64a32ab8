/*
 * Changes one field of the current ticket with a form-encoded updateticket body. type selects the
 * field and index selects the entry in the fragment's matching list. Both lists are read when
 * Volley builds the body, so index must still be valid in that list at send time.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class UpdateTicketFieldRequest extends JsonObjectRequest {

    final TicketDetailFragment2 fragment;
    private final int type;
    private final int index;


    UpdateTicketFieldRequest(TicketDetailFragment2 instance, int method, String url, JSONObject jsonRequest, Listener listener, ErrorListener errorListener, int type, int index) {

        super(method, url, jsonRequest, listener, errorListener);

        this.fragment = instance;
        this.type = type;
        this.index = index;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        Uri.Builder builder = fragment.helper.buildQuery();
        builder.appendQueryParameter("action", "updateticket");
        builder.appendQueryParameter("ticketid", fragment.ticketDetail.ticketId);


        // 0 = department, 1 = status, 2 = priority
        switch (type) {

            // Example: type 0 with index 2 sends departments.get(2).id as deptid; an index past
            // the end throws from getBody.
            case 0:
                builder.appendQueryParameter("deptid", fragment.departments.get(index).id);
                break;

            case 1:
                builder.appendQueryParameter("status", fragment.statuses.get(index).name);
                break;
            case 2:
                builder.appendQueryParameter("priority", fragment.priorityLabels[index]);
                break;
        }


        // A type outside 0 to 2 adds nothing, so only the action and ticket id are sent.
        return builder.build().getEncodedQuery().getBytes();
    }
}
