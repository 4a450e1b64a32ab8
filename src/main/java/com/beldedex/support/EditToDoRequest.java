/*
 * Posts a form-encoded updatetodoitem call built on the session's base query. The item id comes
 * from EditToDoFragment's static editItem, and every other value comes from the fields that
 * collectInput filled.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class EditToDoRequest extends JsonObjectRequest {
    final EditToDoFragment fragment;

    EditToDoRequest(EditToDoFragment fragment, int method, String url, JSONObject params, Listener resListener, ErrorListener errorListener) {
        super(method, url, params, resListener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public String getBodyContentType() {
        // Matches getBody, which sends the parameters as an encoded query string instead of the
        // JSON body the parent class would send.
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        Uri.Builder builder = this.fragment.apiHelper.buildQuery();
        builder.appendQueryParameter("action", "updatetodoitem");
        builder.appendQueryParameter("itemid", EditToDoFragment.editItem.id);
        // adminid is left out, not sent empty, when no admin id is known; the fragment's save
        // check normally stops that case earlier.
        if (!(this.fragment.admin == null || this.fragment.admin.adminId == null)) {
            builder.appendQueryParameter("adminid", this.fragment.admin.adminId);
        }
        builder.appendQueryParameter("title", this.fragment.title);
        builder.appendQueryParameter("date", this.fragment.date);
        builder.appendQueryParameter("duedate", this.fragment.dueDate);
        builder.appendQueryParameter("description", this.fragment.description);
        builder.appendQueryParameter("status", this.fragment.status);
        return builder.build().getEncodedQuery().getBytes();
    }
}
