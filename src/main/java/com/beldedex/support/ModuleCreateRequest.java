/*
 * Overrides the body and content type of a Volley JSON request, so the POST goes out as form
 * fields while the reply is still parsed as a JSON object. The form starts from the fragment's
 * apiConfig query, so whatever buildQuery supplies comes before the action and account.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Sends modulecreate for the service in the fragment's serviceId as form fields.
 */
class ModuleCreateRequest extends JsonObjectRequest {
    final ClientProductFragment serviceFragment;

    ModuleCreateRequest(ClientProductFragment fragment, int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.serviceFragment = fragment;
    }


    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        Uri.Builder parameters = serviceFragment.apiConfig.buildQuery();
        parameters.appendQueryParameter("action", "modulecreate");
        parameters.appendQueryParameter("accountid", serviceFragment.serviceId);
        // The encoded query, without a leading question mark, is the whole form body.
        return parameters.build().getEncodedQuery().getBytes();
    }


}
