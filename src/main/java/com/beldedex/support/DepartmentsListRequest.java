package com.beldedex.support;

import android.net.Uri;

import com.a.a.x;
import com.a.a.y;

import org.json.JSONObject;

/**
 * Same getsupportdepartments action as for the ticket view, built from the list fragment's
 * session.
 */
class DepartmentsListRequest extends com.a.a.a.m {
	final SupportDepartmentsFragment fragment;

    DepartmentsListRequest(SupportDepartmentsFragment fragment, int method, String url, JSONObject jsonRequest, y listener, x errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public String p() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] q() {
        Uri.Builder builder = fragment.urlBuilder.buildQuery();
        builder.appendQueryParameter("action", "getsupportdepartments");

        return builder.build().getEncodedQuery().getBytes();
    }
}
