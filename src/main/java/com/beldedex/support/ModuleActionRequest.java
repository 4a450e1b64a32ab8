/*
 * Builds the form-encoded POST that asks the API to run a module action on the fragment's service.
 * The body starts from the fragment's apiConfig query, then adds the account, the action and, when
 * one is given, a suspend reason. Overriding getBody replaces any JSON body from the jsonRequest
 * argument.
 */
package com.beldedex.support;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

class ModuleActionRequest extends JsonObjectRequest {
    final ClientProductFragment serviceFragment;

    private  final String action;
    private final String suspendReason;


    ModuleActionRequest(ClientProductFragment fragment, int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener, String action, String suspendReason) {
        super(method, url, jsonRequest, listener, errorListener);
        this.serviceFragment = fragment;
        this.action = action;
        this.suspendReason = suspendReason;
    }


    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public byte[] getBody() {
        Uri.Builder parameters = serviceFragment.apiConfig.buildQuery();
        // accountid comes from the owning fragment's serviceId.
        parameters.appendQueryParameter("accountid", serviceFragment.serviceId);
        parameters.appendQueryParameter("action", action);
        // An empty reason is left out of the form rather than sent blank.
        if(suspendReason.length() > 0)
            parameters.appendQueryParameter("suspendreason", suspendReason);
        return parameters.build().getEncodedQuery().getBytes();
    }


}
