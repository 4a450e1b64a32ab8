package com.beldedex.support;

import android.net.Uri;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Posts getemails for the fragment's clientId with limitstart = offset and
 * limitnum = pageSize. For example, the third page sends 60 and 30.
 */
class ClientEmailsRequest extends JsonObjectRequest {
    final ClientEmailsFragment fragment;

    ClientEmailsRequest(ClientEmailsFragment fragment, int method, String url, JSONObject params, Listener resListener, ErrorListener errorListener) {
        super(method, url, params, resListener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        Uri.Builder builder = this.fragment.apiHelper.buildQuery();
        builder.appendQueryParameter("action", "getemails");
        builder.appendQueryParameter("clientid", this.fragment.clientId + "");
        builder.appendQueryParameter("limitstart", this.fragment.offset + "");
        builder.appendQueryParameter("limitnum", this.fragment.pageSize + "");
        return builder.build().getEncodedQuery().getBytes();
    }

    @Override
    public void deliverError(VolleyError error) {
        // The failed page's offset is taken back, so the next scroll asks for it again.
        this.fragment.loading = false;
        this.fragment.offset = Math.max(0, this.fragment.offset - this.fragment.pageSize);
        super.deliverError(error);
    }
}
