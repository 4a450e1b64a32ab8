/*
 * Posts a form-encoded getsupportstatuses call built on the fragment's session query, with no
 * other parameters, so every call sends the same body.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class TicketStatusRequest extends JsonObjectRequest {
    final TicketStatusFragment fragment;

    TicketStatusRequest(TicketStatusFragment fragment, int method, String url, JSONObject params, Listener resListener, ErrorListener errorListener) {
        super(method, url, params, resListener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public String getBodyContentType() {
        // Matches getBody, which sends an encoded query string in place of the JSON body the
        // parent class would send.
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        Uri.Builder builder = this.fragment.apiHelper.buildQuery();
        builder.appendQueryParameter("action", "getsupportstatuses");
        return builder.build().getEncodedQuery().getBytes();
    }
}
