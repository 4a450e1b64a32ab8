package com.beldedex.support;

import android.net.Uri;

import com.a.a.a.m;
import com.a.a.x;
import com.a.a.y;

import org.json.JSONObject;

/**
 * Requests the support departments; the body carries the helper query plus the action.
 */
class DepartmentsRequest extends m {

    final TicketDetailFragment2 fragment;


    DepartmentsRequest(TicketDetailFragment2 instance, int method, String url, JSONObject jsonRequest, y listener, x errorListener) {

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
        builder.appendQueryParameter("action", "getsupportdepartments");

        return builder.build().getEncodedQuery().getBytes();
    }
}
