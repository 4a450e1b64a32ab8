/*
 * Requests the list of support departments with a form-encoded getsupportdepartments body built
 * from fragment.helper's base query. DepartmentsResponseHandler turns the JSON reply into
 * fragment.departments and the picker's name list.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class DepartmentsRequest extends JsonObjectRequest {

    final TicketDetailFragment2 fragment;


    DepartmentsRequest(TicketDetailFragment2 instance, int method, String url, JSONObject jsonRequest, Listener listener, ErrorListener errorListener) {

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
        builder.appendQueryParameter("action", "getsupportdepartments");

        // Built when Volley reads the body, so the helper's values at send time are used.
        return builder.build().getEncodedQuery().getBytes();
    }
}
