/*
 * Asks the API for the support department list for SupportDepartmentsFragment. The body holds what
 * the fragment's urlBuilder starts with, plus action getsupportdepartments.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class DepartmentsListRequest extends com.android.volley.toolbox.JsonObjectRequest {
	final SupportDepartmentsFragment fragment;

    DepartmentsListRequest(SupportDepartmentsFragment fragment, int method, String url, JSONObject jsonRequest, Listener listener, ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        // urlBuilder is assigned in onCreateView, so this body can only be built after the
        // fragment's view has been created.
        Uri.Builder builder = fragment.urlBuilder.buildQuery();
        builder.appendQueryParameter("action", "getsupportdepartments");

        return builder.build().getEncodedQuery().getBytes();
    }
}
